#!/usr/bin/env bash
# Starts the stand-in search server, then runs the app from its launcher activity under
# Robolectric, pointed at that server through the streammedia.url property, and prints what its
# first screen shows. Needs what README's "Build and test" needs.
cd "$(dirname "$0")"
mkdir -p target
java stubs/SearchServer.java 0 > target/search-server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
until grep -q "Search server on" target/search-server.log; do sleep 0.2; done
url=$(grep -o 'http://[^ ]*' target/search-server.log)
mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstreammedia.url="$url"
