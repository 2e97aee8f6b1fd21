# Stand-in for the maker's account service (sign-in, member state, billing, account deletion) and the
# site pages, written from this app's callers. Not the real service: billing always answers unpaid and
# no request can make a user a member. State lives in the JSON file ACCOUNT_DB; only a test edits it.
import json
import os
import time
import uuid
from http.server import BaseHTTPRequestHandler, HTTPServer

PORT = int(os.environ.get("ACCOUNT_PORT", "18080"))
DB = os.environ.get("ACCOUNT_DB", "/tmp/xjctoolbox_account.json")
SESSION_DAYS = 30

PAGES = {
    "/server.html": ("服务协议", "本应用提供悬浮工具箱、截图、扫描与文字识别等功能。使用本应用即表示您同意按本协议使用。"),
    "/private.html": ("隐私政策", "本应用仅使用设备标识登录账号，不收集其他个人信息；注销账号后相关数据即被删除。"),
    "/share_list.html": ("第三方信息共享清单", "本应用未与第三方共享您的个人信息。"),
    "/sdk_list.html": ("SDK列表", "本应用未集成收集个人信息的第三方SDK。"),
}


def load():
    try:
        with open(DB, encoding="utf-8") as f:
            return json.load(f)
    except (OSError, ValueError):
        return {"users": {}, "sessions": {}}


def save(db):
    with open(DB + ".tmp", "w", encoding="utf-8") as f:
        json.dump(db, f, ensure_ascii=False, indent=1)
    os.replace(DB + ".tmp", DB)


def now():
    return time.strftime("%Y-%m-%d %H:%M:%S")


def user_of(db, sid):
    s = db["sessions"].get(sid or "")
    if not s or s["expires"] < time.time() or s["user"] not in db["users"]:
        return None, None
    return s["user"], db["users"][s["user"]]


def user_json(uid, u):
    vip = bool(u.get("vip")) and u.get("offTime", "") > now()
    return {"code": 0, "offline": False, "userId": uid, "vip": vip, "offTime": u.get("offTime", "") if vip else ""}


OFFLINE = {"code": 1, "offline": True, "msg": "登录已过期，请重新登录"}


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, ctype="application/json; charset=utf-8"):
        data = body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        page = PAGES.get(self.path.split("?")[0])
        if not page:
            return self.reply(404, "not found", "text/plain; charset=utf-8")
        html = "<html><head><meta charset='utf-8'><title>%s</title></head><body><h3>%s</h3><p>%s</p></body></html>"
        self.reply(200, html % (page[0], page[0], page[1]), "text/html; charset=utf-8")

    def do_POST(self):
        try:
            req = json.loads(self.rfile.read(int(self.headers.get("Content-Length") or 0)) or b"{}")
        except ValueError:
            return self.reply(400, json.dumps({"code": 2, "msg": "bad json"}))
        db = load()
        path = self.path.split("?")[0]
        if path == "/login":
            uid = req.get("deviceId", "")
            if not uid:
                return self.reply(200, json.dumps({"code": 2, "msg": "缺少设备ID"}, ensure_ascii=False))
            db["users"].setdefault(uid, {"vip": False, "offTime": "", "created": now()})
            sid = uuid.uuid4().hex
            db["sessions"][sid] = {"user": uid, "expires": time.time() + SESSION_DAYS * 86400}
            save(db)
            out = user_json(uid, db["users"][uid])
            out["sessionId"] = sid
            return self.reply(200, json.dumps(out, ensure_ascii=False))
        uid, u = user_of(db, req.get("sessionId"))
        if path not in ("/user", "/pay", "/delete"):
            return self.reply(404, json.dumps({"code": 2, "msg": "not found"}))
        if u is None:
            return self.reply(200, json.dumps(OFFLINE, ensure_ascii=False))
        if path == "/user":
            out = user_json(uid, u)
        elif path == "/pay":
            out = {"code": 1, "paid": False, "msg": "支付未完成，会员未开通"}
        else:
            del db["users"][uid]
            db["sessions"] = {k: v for k, v in db["sessions"].items() if v["user"] != uid}
            save(db)
            out = {"code": 0, "msg": "账号已注销"}
        self.reply(200, json.dumps(out, ensure_ascii=False))


if __name__ == "__main__":
    HTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
