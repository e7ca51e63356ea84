#!/usr/bin/env bash
# The start command (README): builds if needed, starts the stand-in API server unless one already answers
# on the configured port, then launches the app under Robolectric (MainApplication, then MainActivity)
# and reads commands from standard input until its end (see README, "Start").
set -euo pipefail
cd "$(dirname "$0")"
if [ ! -f target/cp.txt ] || [ -n "$(find src stubs pom.xml -newer target/cp.txt -print -quit)" ]; then
  mvn -q test-compile >&2
  mvn -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/cp.txt >&2
fi
cp="target/test-classes:target/classes:$(cat target/cp.txt)"
port=$(sed -n 's|.*name="api_base_url">http://localhost:\([0-9]*\)/.*|\1|p' src/main/res/values/strings.xml)
if ! (exec 3<>"/dev/tcp/localhost/$port") 2>/dev/null; then
  java -cp "$cp" apiserver.ApiServer "$port" stubs/api-server/seed target/api-server-data > target/api-server.log 2>&1 &
  for _ in $(seq 50); do (exec 3<>"/dev/tcp/localhost/$port") 2>/dev/null && break; sleep 0.1; done
  echo "api server started on port $port (log: target/api-server.log)" >&2
fi
# leaves out two harmless notes: Robolectric's "Invalid ID" lines and a library's failed read of /proc/0;
# read line by line (not through awk: mawk reads a pipe in blocks) so that each line shows at once
java --add-opens java.base/java.io=ALL-UNNAMED -cp "$cp" org.junit.runner.JUnitCore com.garvinix.cn.StartApp 2>&1 |
  while IFS= read -r line; do
    if [[ $line == *"FileNotFoundException: /proc/0/cmdline"* ]]; then skip=1; continue; fi
    if [[ ${skip:-} && $line =~ ^[[:space:]]+at\  ]]; then continue; fi
    skip=
    [[ $line == "Invalid ID 0x00000000." ]] || printf '%s\n' "${line%Invalid ID 0x00000000.}"
  done
