#!/usr/bin/env bash
# Installs Azurite from npm (the version package-lock.json pins), starts its blob service in
# memory on 127.0.0.1:10000, runs the command given, then stops Azurite again.
# Exits with the command's status.
set -euo pipefail
cd "$(dirname "$0")"
npm ci --no-audit --no-fund --loglevel=error
./node_modules/.bin/azurite-blob --blobHost 127.0.0.1 --blobPort 10000 --inMemoryPersistence --disableTelemetry --silent &
azurite=$!
trap 'kill $azurite 2>/dev/null || true; wait $azurite 2>/dev/null || true' EXIT
for attempt in $(seq 1 60); do
  if (exec 3<>/dev/tcp/127.0.0.1/10000) 2>/dev/null; then
    break
  fi
  if ! kill -0 $azurite 2>/dev/null || [ "$attempt" = 60 ]; then
    echo "Azurite did not start on 127.0.0.1:10000" >&2
    exit 1
  fi
  sleep 0.5
done
"$@"
