"""Stand-in for the app's meme service and its image folder, on this machine's loopback.

Usage: python3 stubs/meme_server.py <folder> <port>
The folder holds one subfolder per category id with image files.
  GET /jcb_admin/api/memes?id=<id>   {"data": [{"image": <file name>, "type": <id>}, ...]} for that
                                     subfolder, in name order; an empty list for a missing one
  GET /jcb_admin/uploads/<file name> that file, from whichever category holds it
"""
import json
import mimetypes
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlparse

folder = sys.argv[1]
UPLOADS = '/jcb_admin/uploads/'


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path == '/jcb_admin/api/memes':
            category = parse_qs(url.query).get('id', ['0'])[0]
            path = os.path.join(folder, os.path.basename(category))
            names = sorted(os.listdir(path)) if os.path.isdir(path) else []
            data = [{'image': name, 'type': int(category)} for name in names]
            return self.answer(json.dumps({'data': data}).encode(), 'application/json')
        if url.path.startswith(UPLOADS):
            name = os.path.basename(unquote(url.path[len(UPLOADS):]))
            for category in sorted(os.listdir(folder)):
                path = os.path.join(folder, category, name)
                if os.path.isfile(path):
                    with open(path, 'rb') as f:
                        return self.answer(f.read(), mimetypes.guess_type(name)[0] or 'application/octet-stream')
        self.send_error(404)

    def answer(self, body, content_type):
        self.send_response(200)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


ThreadingHTTPServer(('127.0.0.1', int(sys.argv[2])), Handler).serve_forever()
