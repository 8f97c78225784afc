#!/bin/bash
# The start: the backend stand-in, then the app under Robolectric from its manifest (src/test/java/start/StartApp.java).
# User actions one a line on stdin: tap <text|id>, type <text>, back, scan <qr text>, push <json>, wait.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/start
fifo=target/start/actions; rm -f "$fifo"; mkfifo "$fifo"
build/backend.sh > target/start/backend.log 2>&1 & backend=$!
trap 'kill $backend 2>/dev/null' EXIT
cat > "$fifo" &
mvn -o -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dfeedback.server=https://feedback.example:8443 -Dstart.input="$(pwd)/$fifo" \
    | grep -E '^(=|>|!|  )' || true
