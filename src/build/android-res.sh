#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied, puts their
# classes on the class path (test-scope ones among the test classes), and builds R and the resource
# APK that Robolectric loads with aapt.
# Arguments: project folder, build folder, framework-res.apk.
set -euo pipefail
base=$1
out=$2
framework=$3

res=(-S "$base/src/main/res")
packages=()
for scope in main test; do
    dest=$out/classes
    [ "$scope" = test ] && dest=$out/test-classes
    mkdir -p "$dest"
    for aar in "$out/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        # the test folder holds every AAR: the main ones are unpacked already
        if [ "$scope" = test ] && [ -e "$out/aar/main/$(basename "$aar")" ]; then continue; fi
        dir=${aar%.aar}
        rm -rf "$dir"
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        if [ -f "$dir/classes.jar" ]; then
            (cd "$dest" && jar xf "$dir/classes.jar")
        fi
        [ "$scope" = main ] || continue
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        # support-compat's attributes clash with androidx.core's: its R comes from the merged set.
        case $(basename "$aar") in
            support-compat-*) ;;
            *) if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi ;;
        esac
    done
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    --extra-packages "$extra" \
    -M "$base/src/main/AndroidManifest.xml" \
    "${res[@]}" \
    -A "$base/src/main/assets" \
    -I "$framework" \
    -J "$out/generated-sources/r" \
    -F "$out/resources.ap_"
