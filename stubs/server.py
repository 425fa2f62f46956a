#!/usr/bin/env python3
"""Stand-in for the events app's web server, for running the app on this machine.

The real server is not available. This one listens on localhost (port 8000, or the first
argument), loads the users, their profiles and their orders from data.json beside it, keeps
profile edits in memory while it runs, and answers on the query parameter r, whatever the method.
Standard library only.
"""
import base64
import html
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
OFFSET = 135480  # the app shows an order's id plus this as its number
FORM_KEYS = {'mainphone': 'main_phone', 'mobilephone': 'mobile_phone',
             'workphone': 'work_phone', 'postalcode': 'postal_code'}
EDITABLE = ['email', 'company', 'name', 'second_name', 'surname', 'mainphone', 'mobilephone',
            'workphone', 'fax', 'country', 'street', 'colony', 'city', 'state', 'postalcode']

with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
    USERS = json.load(f)


def find_order(number):
    for user in USERS.values():
        for order in user['orders']:
            if str(int(order['id']) + OFFSET) == number:
                return order
    return None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        query = {k: v[0] for k, v in parse_qs(urlparse(self.path).query).items()}
        length = int(self.headers.get('Content-Length') or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode('utf-8'),
                                              keep_blank_values=True).items()}
        route = query.get('r', '')
        user = USERS.get(query.get('id', ''))
        if route == 'mobile_order':
            self.send(200, 'application/json', json.dumps(user['orders'] if user else []))
        elif route == 'mobile_profile' and 'edit' in query:
            self.send(200, 'text/plain', self.edit(USERS.get(query['edit']), form))
        elif route == 'mobile_profile':
            self.send(200, 'application/json', json.dumps(user['profile'] if user else {}))
        elif route == 'mobile_ticket':
            self.ticket(find_order(query.get('id', '')), query.get('id', ''))
        elif route == 'mobile_prove' and form.get('image') and query.get('id', '').isdigit():
            os.makedirs(os.path.join(HERE, 'uploads'), exist_ok=True)
            with open(os.path.join(HERE, 'uploads', query['id'] + '.jpg'), 'wb') as out:
                out.write(base64.b64decode(form['image']))
            self.send(200, 'text/plain', 'uploaded')
        else:
            self.send(404, 'text/plain', 'unknown request')

    do_POST = do_GET

    def edit(self, user, form):
        changed = False
        for field in EDITABLE:
            if user is not None and field in form:
                key = FORM_KEYS.get(field, field)
                if user['profile'].get(key) != form[field]:
                    user['profile'][key] = form[field]
                    changed = True
        return 'updated' if changed else 'unchanged'

    def ticket(self, order, number):
        if order is None:
            self.send(404, 'text/html', '<html><body><p>No order %s</p></body></html>' % html.escape(number))
            return
        rows = ''.join('<tr><th>%s</th><td>%s</td></tr>' % (label, html.escape(str(order[key])))
                       for label, key in [('Function', 'function_name'), ('Date', 'create_time'),
                                          ('Amount', 'amount'), ('Seat', 'seat')])
        self.send(200, 'text/html', '<html><body><h1>Order %s</h1><table>%s</table></body></html>'
                  % (html.escape(number), rows))

    def send(self, status, content_type, body):
        data = body.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', content_type + '; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8000
    print('serving on http://localhost:%d/index.php?r=' % port, flush=True)
    ThreadingHTTPServer(('localhost', port), Handler).serve_forever()
