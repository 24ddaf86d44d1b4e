#!/bin/sh
# Starts Pocket Rates: builds the app jar, starts the stand-in server (stubs/StubServer.java) on
# 127.0.0.1 and opens the app in the MicroEmulator window, the emulator's HTTP proxy pointed at it.
# Mails the app sends are written to target/outbox.txt. Where there is no display: xvfb-run ./start.sh
set -e
cd "$(dirname "$0")"
PORT=${PORT:-18080}
mvn -q package -Dmaven.test.skip=true
mvn -q dependency:build-classpath -Dmdep.includeScope=provided -Dmdep.outputFile=target/emulator.classpath
java stubs/StubServer.java "$PORT" target/outbox.txt > target/stub.log 2>&1 &
STUB=$!
trap 'kill $STUB' EXIT INT TERM
until grep -q "StubServer on" target/stub.log; do sleep 0.2; done
# The MIDlet is started from the jar, with the jar's manifest as its application properties. The
# system class loader loads it: MicroEmulator's own one cannot read the JDK's XML parser classes.
(cd target && jar xf pocket-rates-1.0.0.jar META-INF/MANIFEST.MF)
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "$(cat target/emulator.classpath):target/pocket-rates-1.0.0.jar" \
    org.microemu.app.Main --impl org.microemu.cldc.file.FileSystem --usesystemclassloader \
    --propertiesjad target/META-INF/MANIFEST.MF obbeZa.EngineMidlet
