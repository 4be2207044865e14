# Stand-in for the app's REST server (the real one is not available): a small HTTP server, written from
# the app's callers, that answers the GET requests the app makes under /mobile/api/v1/ with JSON computed
# from data.json and the request (distance, bounding box, filters, event dates, paging, language), and
# serves the images in media/.
# Usage: python3 server.py PORT   (PORT 0 picks a free one); prints "READY <base url>" when listening.
import json
import math
import os
import sys
from datetime import date, datetime, time, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
API = "/mobile/api/v1/"
TYPES = ("destination", "place", "event", "itinerary", "sportwellness", "eat", "stay", "guide", "rent",
         "station", "utility")
# order of the home sections; topplace holds the places marked "top"
HOME_SECTIONS = ("destination", "topplace", "place", "event", "itinerary", "sportwellness", "eat", "stay",
                 "guide", "rent", "station", "utility")
HOME_SIZE = 10
TABS = ("today", "tomorrow", "weekend", "week")

with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
CITIES = {c["id"]: c for c in DATA["cities"]}
ITEMS = DATA["items"]


def km(lat1, lng1, lat2, lng2):
    """Haversine distance in km."""
    p1, p2 = math.radians(lat1), math.radians(lat2)
    dp, dl = p2 - p1, math.radians(lng2 - lng1)
    a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
    return 2 * 6371.0 * math.asin(math.sqrt(a))


def coming_saturday(today):
    """The coming Saturday, or the current weekend's Saturday on Saturday and Sunday."""
    wd = today.weekday()  # Mon=0 .. Sun=6
    return today - timedelta(days=1) if wd == 6 else today + timedelta(days=5 - wd)


def event_span(item):
    """Absolute (start, end) datetimes of an event, from its dates relative to today."""
    d, today = item["date"], date.today()
    first = coming_saturday(today) if d.get("weekend") else today + timedelta(days=d["start_day"])
    last = first + timedelta(days=d.get("days", 1) - 1)
    return (datetime.combine(first, time.fromisoformat(d["start_time"])),
            datetime.combine(last, time.fromisoformat(d["end_time"])))


def window(tab):
    """The [from, to] datetimes of an event tab."""
    today = date.today()
    first, last = {"today": (today, today),
                   "tomorrow": (today + timedelta(days=1),) * 2,
                   "weekend": (coming_saturday(today), coming_saturday(today) + timedelta(days=1)),
                   "week": (today, today + timedelta(days=6))}[tab]
    return datetime.combine(first, time.min), datetime.combine(last, time.max)


def upcoming(item):
    return item["type"] != "event" or event_span(item)[1] >= datetime.now()


def overlaps(item, lo, hi):
    start, end = event_span(item)
    return start <= hi and end >= lo


def distance(item, loc):
    return km(loc[0], loc[1], item["location"]["lat"], item["location"]["lng"]) if loc else None


def title(item, lang):
    return item["contents"][lang]["title"]


def absolute(url, host):
    return url if url.startswith("http") else "http://%s/%s" % (host, url)


def city_of(item):
    return CITIES[item["location"]["city"]]


def render(item, lang, host, loc=None):
    """An item as the app's list and detail parsers read it."""
    city = city_of(item)
    out = {"id": item["id"], "type": item["type"], "contents": item["contents"],
           "attachments": [dict(a, url=absolute(a["url"], host)) for a in item["attachments"]],
           "location": dict(item["location"], city={"id": city["id"], "city": city["city"]}),
           "contacts": item["contacts"],
           "category": [{"name": c[lang]} for c in item["category"]]}
    if item["type"] == "event":
        start, end = event_span(item)
        out["date"] = {"start_time": start.strftime("%Y-%m-%d %H:%M:%S"), "end_time": end.strftime("%Y-%m-%d %H:%M:%S")}
    if "prices" in item:
        out["prices"] = item["prices"]
    if item["type"] == "destination":
        out["city_id"] = city["id"]
    if item["type"] == "guide":
        out["province"] = DATA["provinces"][city["province"]]
    if loc:
        out["distance"] = round(distance(item, loc), 2)
    return out


def sort_items(items, loc, lang):
    """Events by start, then nearest; others nearest first, or by title without a location."""
    def key(i):
        d = distance(i, loc) if loc else 0
        first = event_span(i)[0] if i["type"] == "event" else datetime.min
        return first, d, "" if loc else title(i, lang), i["id"]
    return sorted(items, key=key)


def parse_location(q):
    try:
        lat, lng = (float(x) for x in q["location"].split(","))
        return lat, lng
    except (KeyError, ValueError):
        return None


def page(items, q, lang, host, path, filters=()):
    """One page of a list, with meta.total and links.next (which keeps the path and filters)."""
    loc = parse_location(q)
    items = sort_items(items, loc, lang)
    try:
        limit = max(1, int(q.get("limit", 20)))
        number = max(1, int(q.get("page", 1)))
    except ValueError:
        limit, number = 20, 1
    chunk = items[(number - 1) * limit:number * limit]
    nxt = None
    if number * limit < len(items):
        kept = "".join("%s=%s&" % (k, q[k]) for k in filters if k in q)
        nxt = "http://%s%s%s?%spage=%d" % (host, API, path, kept, number + 1)
    return {"data": [render(i, lang, host, loc) for i in chunk], "meta": {"total": len(items)}, "links": {"next": nxt}}


def of_type(t):
    return [i for i in ITEMS if i["type"] == t and upcoming(i)]


def home(q, lang, host):
    loc = parse_location(q)
    banners = []
    for b in DATA["banners"]:
        item = next(i for i in ITEMS if i["id"] == b["item"])
        banners.append((distance(item, loc) or 0, {"id": item["id"], "title": b["title"][lang], "image": absolute(b["image"], host),
                                                   "type": item["type"], "width": b["width"], "height": b["height"]}))
    sections = []
    for s in HOME_SECTIONS:
        items = [i for i in of_type("place") if i.get("top")] if s == "topplace" else of_type(s)
        items = sorted(items, key=lambda i: (distance(i, loc) or 0, i["id"]))[:HOME_SIZE]
        elements = []
        for i in items:
            e = {"id": i["id"], "title": title(i, lang), "type": i["type"],
                 "category": i["category"][0][lang] if i["category"] else "",
                 "cover": {"url": absolute(i["attachments"][0]["url"], host)}}
            if loc:
                e["distance"] = round(distance(i, loc), 2)
            if i["type"] == "guide":
                e["province"] = DATA["provinces"][city_of(i)["province"]]
            elements.append(e)
        if elements:
            sections.append({"type": s, "list": elements})
    return {"data": {"banners": [b for _, b in sorted(banners, key=lambda b: b[0])], "sections": sections}}


def explore(q, lang, host):
    items = of_type(q.get("category", "place"))
    province, city = q.get("province", "all"), q.get("city", "all")
    if province != "all":
        items = [i for i in items if city_of(i)["province"] == province]
    if city != "all":
        items = [i for i in items if str(i["location"]["city"]) == city]
    if q.get("date"):
        try:
            lo, hi = (date(*map(int, d.split("-"))) for d in q["date"].split(","))
            lo, hi = datetime.combine(lo, time.min), datetime.combine(hi, time.max)
            items = [i for i in items if i["type"] != "event" or overlaps(i, lo, hi)]
        except ValueError:
            pass
    return page(items, q, lang, host, "explore", ("date", "province", "city", "category"))


def province_comuni():
    return {"data": [{"province": code, "cities": [{"id": c["id"], "city": c["city"]} for c in DATA["cities"] if c["province"] == code]}
                     for code in ("cz", "cs", "kr", "rc", "vv")]}


def bbox(items, value, lang, host):
    s, w, n, e = (float(x) for x in value.split(","))
    inside = [i for i in items if s <= i["location"]["lat"] <= n and w <= i["location"]["lng"] <= e]
    return {"data": [render(i, lang, host) for i in sort_items(inside, None, lang)],
            "meta": {"total": len(inside)}, "links": {"next": None}}


def answer(path, q, lang, host):
    """The JSON for an API path, or None (404)."""
    parts = path.strip("/").split("/")
    if parts == ["home"]:
        return home(q, lang, host)
    if parts == ["explore"]:
        return explore(q, lang, host)
    if parts == ["operations", "province_comuni"]:
        return province_comuni()
    if parts[0] not in TYPES:
        return None
    if len(parts) == 1:
        if "bbox" in q:
            return bbox(of_type(parts[0]), q["bbox"], lang, host)
        return page(of_type(parts[0]), q, lang, host, parts[0])
    if len(parts) == 2 and parts[0] == "event" and parts[1] in TABS:
        lo, hi = window(parts[1])
        return page([i for i in of_type("event") if overlaps(i, lo, hi)], q, lang, host, path.strip("/"))
    if len(parts) == 2:
        for i in ITEMS:
            if i["type"] == parts[0] and str(i["id"]) == parts[1]:
                detail = render(i, lang, host)
                detail["permalink"] = "http://%s%s%s/%s" % (host, API, i["type"], i["id"])
                return {"data": detail}
    return None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        host = self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_port
        if url.path.startswith("/media/"):
            name = os.path.basename(url.path)
            file = os.path.join(HERE, "media", name)
            if name.endswith(".png") and os.path.isfile(file):
                with open(file, "rb") as f:
                    return self.send(200, f.read(), "image/png")
            return self.send(404, b"", "text/plain")
        body = None
        if url.path.startswith(API):
            q = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
            lang = "it" if (self.headers.get("Accept-Language") or "it").lower().startswith("it") else "en"
            try:
                body = answer(url.path[len(API):], q, lang, host)
            except (ValueError, KeyError):
                body = None
        if body is None:
            return self.send(404, b'{"message":"Not found"}', "application/json")
        self.send(200, json.dumps(body).encode("utf-8"), "application/json; charset=utf-8")

    def send(self, status, payload, ctype):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def log_message(self, *args):
        pass  # quiet: callers may not read stderr


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
    server.daemon_threads = True
    print("READY http://127.0.0.1:%d%s" % (server.server_port, API), flush=True)
    server.serve_forever()
