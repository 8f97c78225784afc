#!/bin/bash
# Starts the backend stand-in (stubs/backend) on 127.0.0.1: build/backend.sh [port [login activationCode]...]
# (default port 8443, user user@bank.example / 12345678). Writes its CA to target/backend/ca.pem.
set -euo pipefail
cd "$(dirname "$0")/.."
[ -f target/classes/backend/BackendServer.class ] || mvn -B -q compile
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/backend.classpath -Dmdep.includeScope=test
exec java -cp "target/classes:$(cat target/backend.classpath)" backend.BackendServer "$@"
