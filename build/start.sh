#!/bin/bash
# The start: the backend stand-in, then the app under Robolectric from its manifest (src/test/java/start/StartApp.java).
# User actions one a line on stdin: tap <text|id>, type <text>, back, scan <qr text>, push <json>, wait, restart, allow.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/start
fifo=target/start/actions; rm -f "$fifo"; mkfifo "$fifo"
files="$(pwd)/target/backend"; rm -f target/start/backend.log
build/backend.sh 0 > target/start/backend.log 2>&1 & backend=$!
trap 'kill $backend 2>/dev/null' EXIT
# The app's settings: the servers, the trust-list key bundle, the QR keys, and the stand-in CA among the platform's trusted
# ones (start.trustStore: StartApp sets it in the app's JVM, as Maven's own fetches from its repositories over HTTPS).
until grep -qs 'Backend stand-in on' target/start/backend.log; do
    kill -0 $backend 2>/dev/null || { cat target/start/backend.log; exit 1; }; sleep 1
done
port=$(sed -n 's/.*Backend stand-in on https:[^ ]*:\([0-9]*\) .*/\1/p' target/start/backend.log)
# The start's own key for the QR6 pairing codes: the PC stand-in signs its codes with it (pair), the app checks them.
qr6key=$(od -An -N32 -tx1 /dev/urandom | tr -d ' \n')
# (a background job without job control reads /dev/null, so stdin is handed to it as fd 3)
exec 3<&0
cat <&3 > "$fifo" &
mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dstart.input="$(pwd)/$fifo" \
    -Didport.trustListServer=https://trustlist-server.example:$port -Didport.configServer=https://service.example:$port \
    -Dfeedback.server=https://feedback.example:$port -Didport.trustListKeys="$(cat "$files/keybundle.txt")" \
    -Didport.activationQrKey="$(cat "$files/activationqrkey.txt")" -Didport.pairingQrKey=$qr6key \
    -Dstart.trustStore="$files/truststore.p12" \
    | grep -E '^(=|>|!|  |\[ERROR\])' || true
