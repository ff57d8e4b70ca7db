#!/bin/bash
# Generates R.java (app + every AAR package) and the binary resources (resources.ap_) with Debian's aapt,
# puts the AAR classes on the class paths and writes Robolectric's test_config.properties.
# Args: <project basedir> <build dir> <app package> <android-all jar>
set -euo pipefail
base=$1; out=$2; app_pkg=$3; android_all=$4
aars=$out/aars
gen=$out/generated-sources/r
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/test-classes/com/android/tools"

# 1. Unzip each AAR (copied by maven-dependency-plugin into target/aars/{main,test}/x.aar) to x/,
#    then its classes.jar (+ libs/*.jar): compile/runtime-scope AARs into target/classes,
#    test-scope AARs (androidx.test:monitor from Robolectric) into target/test-classes.
for scope in main test; do
  dest=$out/classes; [ "$scope" = test ] && dest=$out/test-classes
  for aar in "$aars/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qo "$j" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]   # 11: jar has only META-INF/
      unzip -qo "$j" 'META-INF/*.kotlin_module' -d "$dest" 2>/dev/null || true   # Kotlin top-level functions
    done
  done
done

# 2. Resources written for aapt2 that aapt (v1) rejects. Work on copies (target/res/app, AAR dirs):
#    - values: bare <id name=".."/>  ->  <item type="id" name=".."/>
#    - values: android: attributes re-declared with a format inside declare-styleable -> drop format
#    - values: <dimen>30%</dimen> (a fraction)  ->  <item type="dimen" format="fraction">
#    - other XML: forward references "@id/x" (x defined later in the file) -> "@+id/x"
#    - <macro> (aapt2 only): inlined
rm -rf "$out/res/app"; mkdir -p "$out/res"; cp -r "$base/src/main/res" "$out/res/app"
for r in "$out/res/app" "$aars"/main/*/res; do
  [ -d "$r" ] || continue
  find "$r" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"( */)?>#<item type="id" name="\1"\2>#g; s#</id>#</item>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g; s#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  find "$r" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  # <macro name="m">value</macro> (aapt2 only, material 1.7+): inline every @macro/m, drop the macros
  if grep -q '<macro ' "$r"/values/*.xml 2>/dev/null; then
    grep -ho '<macro name="[^"]*">[^<]*</macro>' "$r"/values/*.xml \
      | sed -E $'s#<macro name="([^"]*)">([^<]*)</macro>#s\x01@macro/\\1([<"])\x01\\2\\\\1\x01g#' > "$out/res/macros.sed"
    find "$r" -name '*.xml' -print0 | xargs -0 -r sed -i -E -f "$out/res/macros.sed" -e 's%<macro name="[^"]*">[^<]*</macro>%%g'
  fi
done

# 3. Framework extension: Debian's framework-res.apk is API 29. Public resources added in API 30-35
#    (attr android:lStar used by androidx.core 1.7+, color system_neutral1_* used in material's
#    values-v31, ...) go into a stub "android" package with their real ids, read from android-all's
#    android.R classes; aapt gets it as a second -I. Values are dummies: at run time Robolectric uses
#    android-all's real framework resources.
fwext=$out/fwext
if [ ! -s "$fwext/fwext.apk" ]; then
  rm -rf "$fwext"; mkdir -p "$fwext/res/values"
  aapt dump resources "$fw" | sed -n 's/.*spec resource 0x[0-9a-f]* android:\([a-z]*\)\/\([^:]*\):.*/\1 \2/p' | sort -u > "$fwext/have.txt"
  { echo '<resources>'
    javap -constants -cp "$android_all" 'android.R$attr' 'android.R$id' 'android.R$style' 'android.R$string' \
        'android.R$dimen' 'android.R$color' 'android.R$drawable' 'android.R$integer' 'android.R$bool' \
      | awk '/^public .*class android\.R\$/ { t = $NF == "{" ? $(NF-1) : $NF; sub(/.*\$/, "", t) }
             /public static final int .* = [0-9]+;/ { gsub(/;/, ""); print t, $5, $7 }' \
      | awk 'NR == FNR { k = $1 " " $2; gsub(/\./, "_", k); have[k]; next }
      !(($1 " " $2) in have) {
        t = $1; n = $2; if (t == "style") gsub(/_/, ".", n)
        if (t == "attr") d = "<attr name=\"" n "\"/>"
        else if (t == "id") d = "<item type=\"id\" name=\"" n "\"/>"
        else if (t == "style") d = "<style name=\"" n "\" parent=\"\"/>"
        else if (t == "string") d = "<string name=\"" n "\">x</string>"
        else if (t == "dimen") d = "<dimen name=\"" n "\">0dp</dimen>"
        else if (t == "integer") d = "<integer name=\"" n "\">0</integer>"
        else if (t == "bool") d = "<bool name=\"" n "\">false</bool>"
        else d = "<" t " name=\"" n "\">#00000000</" t ">"
        printf "  %s\n  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", d, t, n, $3 }' "$fwext/have.txt" -
    echo '</resources>'; } > "$fwext/res/values/public.xml"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$fwext/AndroidManifest.xml"
  aapt package -f -x -M "$fwext/AndroidManifest.xml" -S "$fwext/res" -F "$fwext/fwext.apk"
fi

# 4. aapt: app res first, then every AAR's res as overlays (first match wins). Writes the app's R.java
#    (all symbols, final constants), R.txt with the same ids, and the binary resources for Robolectric.
resargs=(); assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
for d in "$aars"/main/*/res; do [ -d "$d" ] && resargs+=(-S "$d"); done
rm -rf "$gen" "$out/rtxt"; mkdir -p "$gen" "$out/rtxt"
# (aapt warns "Package not found for resource #0101xxxx" / "ResourceType W ... entry index" for ids
#  that live in fwext.apk: harmless, filtered out)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$out/res/app" "${resargs[@]}" \
  "${assets[@]}" \
  -I "$fw" -I "$fwext/fwext.apk" \
  -J "$gen" --output-text-symbols "$out/rtxt" \
  -F "$out/resources.ap_" 2> "$out/aapt.log" || { cat "$out/aapt.log" >&2; exit 1; }
grep -v -E 'Package not found for resource #0101|^ResourceType W' "$out/aapt.log" >&2 || true

#    Each AAR's own R class (its classes.jar reads e.g. androidx.appcompat.R$id), holding only the
#    symbols listed in the AAR's R.txt, with the ids just assigned (like AGP; --extra-packages would
#    copy all symbols into every package: 70 MB of Java here).
for m in "$aars"/main/*/AndroidManifest.xml; do
  d=${m%/AndroidManifest.xml}
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && [ -s "$d/R.txt" ]; then echo "$pkg $d/R.txt"; fi
done | sort | awk -v app="$out/rtxt/R.txt" -v gen="$gen" '
  BEGIN { while ((getline l < app) > 0) { n = split(l, f, " "); v = l; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[f[2] " " f[3]] = v } }
  function flush() {
    if (pkg == "") return
    dir = gen "/" pkg; gsub(/\./, "/", dir); system("mkdir -p " dir)
    out = dir "/R.java"
    print "package " pkg ";\n\npublic final class R {" > out
    for (t in body) { print "  public static final class " t " {\n" body[t] "  }" > out }
    print "}" > out; close(out); delete body; delete seen
  }
  { if ($1 != pkg) { flush(); pkg = $1 }
    while ((getline l < $2) > 0) { split(l, f, " "); k = f[2] " " f[3]
      if (k in seen) continue; seen[k] = 1
      if (!(k in val)) { miss[pkg]++; continue }
      body[f[2]] = body[f[2]] "    public static final " f[1] " " f[3] " = " val[k] ";\n" }
    close($2) }
  END { flush(); for (p in miss) printf "warning: %d symbols of %s R.txt not in the app table\n", miss[p], p > "/dev/stderr" }'

# 5. Robolectric 4.18.1 (binary resources) reads these three keys; assets travel inside resources.ap_.
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$app_pkg
PROPS
