#!/usr/bin/env bash
# The start command (README): builds if needed, starts the stand-in API server unless one already answers
# on the configured port, then launches the app under Robolectric (MainApplication, then MainActivity)
# and reads commands from standard input until its end (see README, "Start").
set -euo pipefail
cd "$(dirname "$0")"
if [ ! -f target/cp.txt ] || [ -n "$(find src stubs pom.xml -newer target/cp.txt -print -quit)" ]; then
  mvn -q test-compile -DskipTests >&2
  mvn -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/cp.txt >&2
fi
exec java -cp "target/test-classes:target/classes:$(cat target/cp.txt)" org.junit.runner.JUnitCore com.garvinix.cn.StartApp
