#!/bin/bash
# The start: the backend stand-in, then the app under Robolectric from its manifest (src/test/java/start/StartApp.java).
# User actions one a line on stdin: tap <text|id>, type <text>, back, scan <qr text>, push <json>, allow, wait.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/start
fifo=target/start/actions; rm -f "$fifo"; mkfifo "$fifo"
files="$(pwd)/target/backend"; rm -f target/start/backend.log
build/backend.sh 0 > target/start/backend.log 2>&1 & backend=$!
trap 'kill $backend 2>/dev/null' EXIT
# The app's settings: the servers, the trust-list key bundle, and the stand-in CA among the platform's trusted ones.
until grep -qs 'Backend stand-in on' target/start/backend.log; do
    kill -0 $backend 2>/dev/null || { cat target/start/backend.log; exit 1; }; sleep 1
done
port=$(sed -n 's/.*Backend stand-in on https:[^ ]*:\([0-9]*\) .*/\1/p' target/start/backend.log)
# (a background job without job control reads /dev/null, so stdin is handed to it as fd 3)
exec 3<&0
cat <&3 > "$fifo" &
mvn -o -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.input="$(pwd)/$fifo" \
    -Didport.trustListServer=https://trustlist-server.example:$port -Didport.configServer=https://service.example:$port \
    -Dfeedback.server=https://feedback.example:$port -Didport.trustListKeys="$(cat "$files/keybundle.txt")" \
    -Djavax.net.ssl.trustStore="$files/truststore.p12" -Djavax.net.ssl.trustStorePassword=changeit \
    | grep -E '^(=|>|!|  )' || true
