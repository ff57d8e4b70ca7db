#!/bin/bash
# Copies the sources the build compiles into one folder: src/main/java and stubs/,
# less every file named in build/left-out.txt (first field of each line: the path).
# Args: <project basedir> <staging dir> [left-out list; "none" compiles everything]
set -euo pipefail
base=$1; dest=$2; list=${3:-$base/build/left-out.txt}
rm -rf "$dest"; mkdir -p "$dest"
for root in src/main/java stubs; do
  [ -d "$base/$root" ] && cp -r "$base/$root/." "$dest/"
done
if [ -f "$list" ]; then
  awk '!/^[[:space:]]*(#|$)/ {print $1}' "$list" | while read -r path; do
    rel=${path#src/main/java/}; rel=${rel#stubs/}
    rm -f "$dest/$rel"
  done
fi
