#!/usr/bin/env bash
# Maven runs this at generate-sources: it copies the sources that build-excludes.txt does not name
# into target/src, unpacks the classes of the AARs that Maven copied to target/aars into
# target/classes, and runs Debian's aapt over src/main/res and every AAR's res to make R and the
# resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
APP_PACKAGES=com.tencent.ait.core:com.tencent.ait.car:com.tencent.ait.flow:com.tencent.ait.explore:com.tencent.ait.profile:com.tencent.ait.search:com.calradex.arch:com.calradex.arch.social:com.calradex.arch.thirdparty:com.calradex.arch.thirdparty.widget

# 1. The sources in the build.
rm -rf "$T/src"
python3 - <<'PY'
import fnmatch, os, shutil
globs = [l.strip() for l in open('build-excludes.txt') if l.strip() and not l.startswith('#')]
for root, _, files in os.walk('src/main/java'):
    for f in files:
        rel = os.path.relpath(os.path.join(root, f), 'src/main/java')
        if not any(fnmatch.fnmatch(rel, g) for g in globs):
            dst = os.path.join('target/src', rel)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            shutil.copy2(os.path.join(root, f), dst)
PY

# 2. The AARs: classes onto the class path, res and R.txt kept for aapt.
mkdir -p "$T/classes"
for aar in "$T"/aars/*.aar; do
    dir=${aar%.aar}
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d "$T/classes" || [ $? -le 11 ]; }
        done
        touch "$dir/.done"
    fi
done

# 3. aapt: libraries that depend on others first (the first -S wins), so the longest R.txt first.
res_args=() packages=$APP_PACKAGES
while read -r _ dir; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        packages="$packages:$pkg"
    fi
done < <(for d in "$T"/aars/*/; do echo "$(cat "${d}R.txt" 2>/dev/null | wc -l) ${d%/}"; done | sort -rn)
mkdir -p "$T/generated-sources/r" src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    --extra-packages "$packages" -J "$T/generated-sources/r" -F "$T/resources.ap_"

# 4. Where Robolectric finds the manifest and the resources.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.tencent.ait
PROPS
