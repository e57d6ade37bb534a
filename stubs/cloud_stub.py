#!/usr/bin/env python3
"""Stand-in for the two Google Cloud endpoints that the app calls, served on localhost so the app
can run and be tested here: text detection (POST /v1/images:annotate) hands on to tesseract, one
annotation a word with its four corners clockwise from top-left; translation v2 (POST
/language/translate/v2) hands on to apertium. Usage: python3 stubs/cloud_stub.py [port]
"""
import base64
import json
import subprocess
import sys
import tempfile
import urllib.parse
from http.server import BaseHTTPRequestHandler, HTTPServer

APERTIUM_CODES = {"en": "eng", "es": "spa"}


def run(command, stdin=None):
    return subprocess.run(command, input=stdin, capture_output=True, text=True, check=True).stdout


def detect(body):
    request = json.loads(body)["requests"][0]
    with tempfile.NamedTemporaryFile(suffix=".png") as image:
        image.write(base64.b64decode(request["image"]["content"]))
        image.flush()
        rows = [row.split("\t") for row in run(["tesseract", image.name, "stdout", "tsv"]).splitlines()]
    words = []
    for row in rows[1:]:
        if row[0] == "5" and len(row) > 11 and row[11].strip():
            x, y, w, h = (int(v) for v in row[6:10])
            corners = [(x, y), (x + w, y), (x + w, y + h), (x, y + h)]
            words.append({"description": row[11],
                          "boundingPoly": {"vertices": [{"x": cx, "y": cy} for cx, cy in corners]}})
    return {"responses": [{"textAnnotations": words}]}


def translate(body):
    form = urllib.parse.parse_qs(body.decode("utf-8"))
    pair = APERTIUM_CODES[form["source"][0]] + "-" + APERTIUM_CODES[form["target"][0]]
    return {"data": {"translations": [{"translatedText": run(["apertium", pair], form["q"][0]).strip()}]}}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers["Content-Length"]))
        try:
            answer, status = (detect if self.path.endswith("images:annotate") else translate)(body), 200
        except Exception as error:
            answer, status = {"error": {"message": str(error)}}, 400
        data = json.dumps(answer).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


HTTPServer(("localhost", int(sys.argv[1]) if len(sys.argv) > 1 else 8089), Handler).serve_forever()
