#!/usr/bin/env bash
# Unpacks the AAR dependencies (copied to target/aar by Maven) into target/classes, patches the
# three AAPT2-era constructs aapt1 rejects in their resources, then runs aapt to make R for the app
# and every library package, and the binary resources (target/resources.ap_) that Robolectric loads.
set -euo pipefail
aapt=$1; framework=$2
cd "$(dirname "$0")/.."
t=target; out=$t/aar-unpacked; gen=$t/generated-sources/r
mkdir -p "$out" "$t/classes" "$gen"
res_args=(); packages=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir=$out/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$(realpath "$OLDPWD/$aar")")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$t/classes" && jar xf "$(realpath "$OLDPWD/$jar")")
    done
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
        -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      find "$dir/res" -name '*.xml' -path '*layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}"):com.elrilix.healthcarerisk
"$aapt" package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -I "$framework" -J "$gen" --extra-packages "$extra" -F "$t/resources.ap_"
