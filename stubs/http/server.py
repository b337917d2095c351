#!/usr/bin/env python3
"""Stand-in for the outside web hosts, served on this machine (stubs/start.sh starts it on localhost:8090).

A request whose path has a handler in HANDLERS gets that handler's page; any other path is a file under stubs/www/
(a supplier's feed, say: stubs/www/<path>). For the suppliers' servers: a path naming a directory, with a query, is the
file of that name in it (Default.asmx/GetResult?resultType=AttSti: stubs/www/.../GetResult/resultType=AttSti), and the
files of a supplier's directory holding `.login` (user:password) answer only to HTTP Basic authentication with it. Payment gateways of the shop:
  /homecredit/ishop, /homecredit/icalc, /homecredit/iprescoring  Home Credit (HomecreditAction, HomecreditCalcAction,
                                                                   HomecreditIprescoringAction): the signed request
  /cetelem                                                         Cetelem (the form of pages/objednavka-ulozena.jsp)
Each page shows what the shop sent, checks the MD5 signature with the shared secret homecredit.secret, and offers
the way back to the shop's return address. It approves nothing: no payment is made or reported as made.
"""
import base64, hashlib, html, os, re, sys, urllib.parse
from http.server import SimpleHTTPRequestHandler, ThreadingHTTPServer

KOREN = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
ZDROJE = os.path.join(KOREN, '..', 'src', 'main', 'resources', 'cz', 'brireno', 'eshop', 'ApplicationResources.properties')
TAJNE = re.search(r'^homecredit\.secret=(.*)$', open(ZDROJE, encoding='latin-1').read(), re.M).group(1).strip()


def podpis(p, *pole):
    """MD5 (hex) of the fields in the shop's order plus the secret, compared with the sh the shop sent."""
    ocekavany = hashlib.md5((''.join(p.get(k, '') for k in pole) + TAJNE).encode('utf-8')).hexdigest()
    return 'souhlasí' if p.get('sh') == ocekavany else 'NESOUHLASÍ (očekáván %s)' % ocekavany


def stranka(nazev, p, kontrola, zpet):
    radky = ''.join('<tr><th>%s</th><td>%s</td></tr>' % (html.escape(k), html.escape(v)) for k, v in p.items())
    odkaz = '<p><a id="zpet" href="%s">Zpět do obchodu</a></p>' % html.escape(zpet) if zpet else ''
    return ('<!DOCTYPE html><html><head><meta charset="UTF-8"><title>%s</title></head><body><h1>%s (náhrada)</h1>'
            '<p>Podpis: %s</p><p>Náhrada brány nic neschvaluje ani neplatí.</p><table>%s</table>%s</body></html>'
            % (nazev, nazev, kontrola, radky, odkaz))


def ishop(p):
    return stranka('Home Credit iShop', p, podpis(p, 'shop', 'o_code', 'o_price', 'c_name', 'c_surname', 'g_name',
                                                  'g_producer', 'time_request'), p.get('ret_url'))


def icalc(p):
    return stranka('Home Credit iCalc', p, podpis(p, 'shop', 'o_price', 'time_request'), None)


def iprescoring(p):
    zpet = p.get('ret_url', '')
    return stranka('Home Credit iPrescoring', p, podpis(p, 'shop', 'time_request', 'ret_url'),
                   zpet + ('&' if '?' in zpet else '?') + 'hc_ret=0')


def cetelem(p):
    return stranka('Cetelem', p, 'bez podpisu', p.get('url_back_ok'))


HANDLERS = {'/homecredit/ishop': ishop, '/homecredit/icalc': icalc, '/homecredit/iprescoring': iprescoring,
            '/cetelem': cetelem}


class Obsluha(SimpleHTTPRequestHandler):
    def __init__(self, *a, **k):
        super().__init__(*a, directory=os.path.join(KOREN, 'www'), **k)

    def translate_path(self, path):
        cesta, _, dotaz = path.partition('?')
        soubor = os.path.join(super().translate_path(cesta), urllib.parse.unquote(dotaz.partition('#')[0]))
        return soubor if dotaz and os.path.isfile(soubor) else super().translate_path(path)

    def prihlasen(self, cesta):
        """Basic authentication where the supplier's directory (the path's first part) holds .login."""
        login = os.path.join(self.directory, cesta.strip('/').split('/')[0], '.login')
        if not os.path.isfile(login) or self.headers.get('Authorization') == 'Basic ' + base64.b64encode(
                open(login).read().strip().encode()).decode():
            return True
        self.send_response(401)
        self.send_header('WWW-Authenticate', 'Basic realm="dodavatel"')
        self.send_header('Content-Length', '0')
        self.end_headers()
        return False

    def obsluz(self, dotaz):
        cesta = urllib.parse.urlsplit(self.path).path
        if cesta not in HANDLERS:
            return super().do_GET() if self.prihlasen(urllib.parse.unquote(cesta)) else None
        p = dict(urllib.parse.parse_qsl(dotaz, keep_blank_values=True))
        telo = HANDLERS[cesta](p).encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', 'text/html; charset=UTF-8')
        self.send_header('Content-Length', str(len(telo)))
        self.end_headers()
        self.wfile.write(telo)

    def do_GET(self):
        self.obsluz(urllib.parse.urlsplit(self.path).query)

    def do_POST(self):
        self.obsluz(self.rfile.read(int(self.headers.get('Content-Length', 0))).decode('utf-8'))


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1]) if len(sys.argv) > 1 else 8090), Obsluha).serve_forever()
