#!/bin/bash
# Makes the stub server's self-signed certificate (SAN: every host of stubs/hosts) in target/stub.jks, unless it is
# there. The server keys its https with it and the tests trust it (javax.net.ssl.trustStore, see pom.xml).
set -e
cd "$(dirname "$0")/.."
[ -f target/stub.jks ] && exit 0
mkdir -p target
san=$(grep -v '^#' stubs/hosts | tr -s ' \t' '\n' | grep -v '^127\.0\.0\.1$' | sed 's/^/dns:/' | paste -sd, -)
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub.example -ext "SAN=$san" \
  -keystore target/stub.jks.tmp -storepass changeit -keypass changeit -noprompt
mv target/stub.jks.tmp target/stub.jks
