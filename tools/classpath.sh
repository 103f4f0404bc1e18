#!/bin/bash
# Prints the compile class path, for ../shared/tools/compile-subset:
# the libraries and the Kotlin step's classes, not the app classes an earlier build left in
# target/classes. Run `mvn -B -q process-sources` first, so that the Kotlin step has run.
cd "$(dirname "$0")/.."
mvn -q -B dependency:build-classpath -DincludeScope=compile -Dmdep.outputFile=target/cp.txt >/dev/null 2>&1
echo "$(tr ':' '\n' < target/cp.txt | grep '\.jar$' | tr '\n' ':')target/aar-classes:target/kotlin-classes"
