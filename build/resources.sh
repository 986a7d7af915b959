#!/usr/bin/env bash
# Unpacks the libraries' AARs onto the class path and runs aapt: R classes for the app and for
# each library with resources, plus target/resources.ap_ that Robolectric reads.
set -eu
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/aar $t/generated-sources/r $t/r-scratch

unpack() { # aar, class output folder
  local d=$t/aar/$(basename "$1" .aar)
  [ -d "$d" ] && return 0
  mkdir -p "$d" && unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    if unzip -Z1 "$j" | grep -v '^META-INF/' >/dev/null; then unzip -qo "$j" -x 'META-INF/*' -d "$2"; fi
  done
}
for a in $t/aars/main/*.aar; do unpack "$a" $t/classes; done
for a in $t/aars/test/*.aar; do unpack "$a" $t/test-classes; done

res=() pkgs=()
for d in $t/aar/*/; do
  d=${d%/}
  case "$d" in *androidx.test*) continue;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
rm -rf $t/r-scratch/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $t/r-scratch -F $t/resources.ap_
# Only the R classes are kept; copied only when changed so javac does not rebuild everything.
(cd $t/r-scratch && find . -name R.java) | while read -r f; do
  mkdir -p "$t/generated-sources/r/$(dirname "$f")"
  cmp -s "$t/r-scratch/$f" "$t/generated-sources/r/$f" || cp "$t/r-scratch/$f" "$t/generated-sources/r/$f"
done
