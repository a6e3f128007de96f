#!/bin/bash
# Starts the app's Parse server on this machine: PostgreSQL, then parse-server on
# http://localhost:1337/parse with the app's application id and client key, and adds the Config
# row that the After screen shows when there is none. Safe to run twice.
set -e
cd "$(dirname "$0")"
values=../src/main/res/values/values.xml
string() { sed -n "s:.*name=\"$1\">\(.*\)</string>.*:\1:p" "$values"; }
APP_ID=$(string parse_application_id)
CLIENT_KEY=$(string parse_client_key)
MASTER_KEY=${PARSE_MASTER_KEY:-earnmoney-master}
URL=http://localhost:1337/parse

pg_lsclusters -h | grep -q online || pg_ctlcluster $(pg_lsclusters -h | awk '{print $1, $2; exit}') start
pg() { su postgres -c "psql -tAc \"$1\""; }
[ "$(pg "SELECT 1 FROM pg_roles WHERE rolname='parse'")" = 1 ] || pg "CREATE ROLE parse LOGIN PASSWORD 'parse'"
[ "$(pg "SELECT 1 FROM pg_database WHERE datname='parse'")" = 1 ] || pg "CREATE DATABASE parse OWNER parse"

if ! curl -sf "$URL/health" > /dev/null; then
    nohup node_modules/.bin/parse-server --appId "$APP_ID" --clientKey "$CLIENT_KEY" \
        --masterKey "$MASTER_KEY" --databaseURI postgres://parse:parse@localhost:5432/parse \
        --port 1337 --mountPath /parse --allowClientClassCreation true > parse-server.log 2>&1 &
    for i in $(seq 60); do
        curl -sf "$URL/health" > /dev/null && break
        sleep 1
    done
fi
curl -sf "$URL/health" > /dev/null || { cat parse-server.log; exit 1; }

keys=(-H "X-Parse-Application-Id: $APP_ID" -H "X-Parse-Master-Key: $MASTER_KEY")
if ! curl -sf "${keys[@]}" "$URL/classes/Config?limit=1" | grep -q objectId; then
    curl -sf "${keys[@]}" -H "Content-Type: application/json" -X POST "$URL/classes/Config" \
        -d '{"header": "Thank you!", "msg": "Your redemption request has been received. The reward will reach you within 7 working days."}'
    echo
fi
echo "Parse server running at $URL"
