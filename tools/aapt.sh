#!/usr/bin/env bash
# Unpacks each AAR that Maven copied, puts its classes on the class path (androidx.test's on the
# test class path) and runs Debian's aapt over the app's and the AARs' resources, making R.java
# for the app and for every AAR package that has resources, and the resource package Robolectric reads.
# Arguments: the AAR folder, target/classes, target/test-classes, the R source folder, the .ap_ file.
set -e
aars=$1 classes=$2 tests=$3 rdir=$4 apk=$5
mkdir -p "$classes" "$tests" "$rdir"
res=() packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && jar xf "$aar")
  case $(basename "$dir") in androidx.test*) out=$tests;; *) out=$classes;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then (cd "$out" && jar xf "$jar"); fi
  done
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
rm -rf "$classes/META-INF" "$tests/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$rdir" -F "$apk" --extra-packages "$extra"
