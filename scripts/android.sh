#!/usr/bin/env bash
# Maven has no aar support: unpack the aars that pom.xml copied into target/aars (and target/aars-test),
# put their classes on the class path, and make R and target/resources.ap_ with Debian's aapt.
# $1: the project's root.
set -euo pipefail
cd "$1"
t=target
rm -rf $t/aar
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
res=()
pkgs=()
for aar in $t/aars/*.aar $t/aars-test/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  case "$aar" in
    */aars-test/*) [ -e "$t/aars/$name.aar" ] && continue; out=$t/test-classes; skip=(-x 'META-INF/*') ;;
    *) out=$t/classes; skip=() ;;
  esac
  d=$t/aar/$name
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -e "$jar" ]; then unzip -qo "$jar" -d "$out" "${skip[@]}"; fi
  done
  if [ -d "$d/res" ] && [ "$out" = $t/classes ]; then
    # aapt v1 reads <id name="x"/> in values as an error
    find "$d/res" -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
