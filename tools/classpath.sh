#!/bin/bash
# Prints the compile class path (after mvn generate-sources), for ../shared/tools/compile-subset:
# the libraries only, not the app classes an earlier build left in target/classes.
cd "$(dirname "$0")/.."
mvn -q -B dependency:build-classpath -DincludeScope=compile -Dmdep.outputFile=target/cp.txt >/dev/null 2>&1
echo "$(tr ':' '\n' < target/cp.txt | grep '\.jar$' | tr '\n' ':')target/aar-classes"
