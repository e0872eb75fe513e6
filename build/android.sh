#!/usr/bin/env bash
# Android side of the Maven build (pom.xml runs it).
#   main <framework-res.apk>: unpacks the AARs that maven-dependency-plugin copied, puts their classes
#     into target/classes, runs Debian's aapt over src/main/res and each AAR's res/ (R classes and
#     target/resources.ap_ for Robolectric), and builds the native stand-ins of stubs/native.
#   test: puts the classes of the test-scope AARs into target/test-classes.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
case "$1" in
main)
  framework="$2"
  mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/aapt"
  res=(-S src/main/res)
  packages=com.meldenix.ccd.ergate
  for aar in "$target"/aars/main/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    # support-v4's own classes.jar is empty
    if [ -f "$dir/classes.jar" ] && unzip -Z1 "$dir/classes.jar" 2>/dev/null | grep '\.class$' >/dev/null; then
      unzip -q -o "$dir/classes.jar" -d "$target/classes"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res+=(-S "$dir/res")
      packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
  done
  assets=()
  [ -d src/main/assets ] && assets=(-A src/main/assets)
  rm -rf "$target/generated-sources/aapt" && mkdir -p "$target/generated-sources/aapt"
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
    -I "$framework" -J "$target/generated-sources/aapt" -F "$target/resources.ap_" --extra-packages "$packages"
  # the first commit holds com.meltara.steward.Manifest itself
  rm -f "$target/generated-sources/aapt/com/meltara/steward/Manifest.java"
  if [ -d stubs/native ] && ls stubs/native/*.c >/dev/null 2>&1; then
    jdk="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
    mkdir -p "$target/native"
    for src in stubs/native/*.c; do
      gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
        -o "$target/native/lib$(basename "$src" .c).so" "$src"
    done
  fi
  ;;
test)
  mkdir -p "$target/test-classes" "$target/aar-test"
  for aar in "$target"/aars/test/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar-test/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/test-classes" || true
  done
  ;;
esac
