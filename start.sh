#!/usr/bin/env bash
# Builds the plug-ins and the stand-in server, puts the plug-in jars into run/plugins/ and starts the server in
# run/. Console lines come from standard input (see README.md); "stop" ends it.
set -e
cd "$(dirname "$0")"
mkdir -p run/plugins
mvn -B -q -l run/build.log package -DskipTests > /dev/null 2>&1 || { cat run/build.log; exit 1; }
cp Dungeons/target/Dungeons.jar AutoAnnounce/target/AutoAnnounce.jar stubs/vault/target/Vault.jar run/plugins/
cd run
exec java -jar ../stubs/target/server.jar
