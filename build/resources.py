#!/usr/bin/env python3
"""Builds the app's resources with Debian's aapt 1:10 for Robolectric (run by Maven at generate-sources).

1. Unzips the AARs that Maven copied to target/aars and puts their classes into target/classes.
2. Copies each AAR's res into target/libres with the few edits that aapt 1:10 needs.
3. Runs aapt over the app's res, the libraries' res, a type-pinning overlay and every library id.
4. Checks each id of the committed R.java against the compiled table: a value that differs, or a
   resource that the app's code names and the table lacks, fails the build.
5. Writes one slim R class per library (its AAR's names, the table's values) and Robolectric's
   test_config.properties.
6. Makes the stand-in vendor API's key and the trust store that holds its certificate.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
APP_RES = os.path.join(ROOT, 'src', 'main', 'res')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
APP_R = os.path.join(ROOT, 'src', 'main', 'java', 'com', 'selrivan', 'abbadatasub', 'R.java')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.selrivan.abbadatasub'
# Type bytes that the committed R.java gives; the libraries' other types go to free ones.
APP_TYPES = {'attr': 0x04, 'color': 0x06, 'dimen': 0x07, 'drawable': 0x08, 'font': 0x09, 'id': 0x0a,
             'layout': 0x0d, 'mipmap': 0x0f, 'string': 0x11, 'style': 0x12, 'xml': 0x14}
VALUE_TYPES = {'string-array': 'array', 'integer-array': 'array'}
VALUE_TAGS = {'attr', 'bool', 'color', 'dimen', 'drawable', 'fraction', 'integer', 'plurals', 'string', 'style',
              'array', 'string-array', 'integer-array', 'item'}
STORE_PASSWORD = 'changeit'


def unpack_aars():
    aars = {}
    classes = os.path.join(TARGET, 'classes')
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        folder = os.path.join(TARGET, 'aar', name)
        if not os.path.isdir(folder):
            with zipfile.ZipFile(aar) as z:
                z.extractall(folder)
            jars = [os.path.join(folder, 'classes.jar')] + glob.glob(os.path.join(folder, 'libs', '*.jar'))
            for jar in jars:
                if os.path.isfile(jar):
                    with zipfile.ZipFile(jar) as z:
                        for entry in z.namelist():
                            if entry.endswith('.class') and 'module-info' not in entry:
                                z.extract(entry, classes)
        aars[name] = folder
    return aars


def version_of(qualifiers):
    m = re.search(r'-v(\d+)$', qualifiers)
    return int(m.group(1)) if m else 0


def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)

    def platform_attr(m):
        return re.sub(r'\s+format="[^"]*"', '', m.group(0))

    def styleable(m):
        return re.sub(r'<attr\b[^>]*name="android:[^>]*>', platform_attr, m.group(0))
    return re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)


def copy_library_res(aars):
    """Returns the digestible res folders, the ids they use and one entry of each type they bring."""
    macros = {}
    for folder in aars.values():
        for values in glob.glob(os.path.join(folder, 'res', 'values*', '*.xml')):
            with open(values, encoding='utf-8') as f:
                for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read()):
                    macros[name] = value
    out = os.path.join(TARGET, 'libres')
    shutil.rmtree(out, ignore_errors=True)
    folders, ids, types = [], set(), {}
    for name, folder in aars.items():
        res = os.path.join(folder, 'res')
        if not os.path.isdir(res) or not os.listdir(res):
            continue
        dest = os.path.join(out, name)
        for sub in sorted(os.listdir(res)):
            if version_of(sub) >= 30:
                continue
            kind = sub.split('-')[0]
            os.makedirs(os.path.join(dest, sub), exist_ok=True)
            for file in sorted(os.listdir(os.path.join(res, sub))):
                src = os.path.join(res, sub, file)
                if not file.endswith('.xml'):
                    shutil.copy(src, os.path.join(dest, sub, file))
                    types.setdefault(kind, file.split('.')[0])
                    continue
                with open(src, encoding='utf-8') as f:
                    text = f.read()
                text = re.sub(r'@macro/([A-Za-z0-9_]+)', lambda m: macros[m.group(1)], text)
                if kind == 'values':
                    text = fix_values(text)
                    for tag, attrs in re.findall(r'<([a-z-]+)((?:\s+[a-zA-Z:]+="[^"]*")*)\s*/?>', text):
                        entry = re.search(r'\bname="([^"]+)"', attrs)
                        if tag not in VALUE_TAGS or not entry:
                            continue
                        if tag == 'item':
                            typed = re.search(r'\btype="([^"]+)"', attrs)
                            if not typed:
                                continue
                            tag = typed.group(1)
                        if tag == 'attr' and entry.group(1).startswith('android:'):
                            continue
                        types.setdefault(VALUE_TYPES.get(tag, tag), entry.group(1))
                else:
                    types.setdefault(kind, file[:-4])
                ids.update(re.findall(r'@\+id/([A-Za-z0-9_]+)', text))
                with open(os.path.join(dest, sub, file), 'w', encoding='utf-8') as f:
                    f.write(text)
        folders.append(dest)
    return folders, ids, types


def write_overlays(ids, types):
    for path in glob.glob(os.path.join(APP_RES, '**', '*.xml'), recursive=True):
        with open(path, encoding='utf-8') as f:
            ids.update(re.findall(r'@\+id/([A-Za-z0-9_]+)', f.read()))
    ids_dir = os.path.join(TARGET, 'generated-res', 'ids', 'values')
    os.makedirs(ids_dir, exist_ok=True)
    with open(os.path.join(ids_dir, 'ids.xml'), 'w') as f:
        f.write('<resources>\n' + ''.join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + '</resources>\n')
    # aapt 1:10 stops with "First type is not attr!" unless type 0x01 is attr or empty: every
    # library type that the committed R.java leaves out is pinned to a free type byte.
    free = [t for t in range(0x02, 0x40) if t not in APP_TYPES.values()]
    pins_dir = os.path.join(TARGET, 'generated-res', 'types', 'values')
    os.makedirs(pins_dir, exist_ok=True)
    lines = []
    for kind in sorted(types):
        if kind not in APP_TYPES:
            lines.append('<public type="%s" name="%s" id="0x7f%02x0000"/>\n' % (kind, types[kind], free.pop(0)))
    with open(os.path.join(pins_dir, 'public.xml'), 'w') as f:
        f.write('<resources>\n' + ''.join(lines) + '</resources>\n')
    return [os.path.dirname(pins_dir), os.path.dirname(ids_dir)]


def run_aapt(library_res, pins, ids):
    symbols = os.path.join(TARGET, 'aapt-symbols')
    java = os.path.join(TARGET, 'aapt-java')
    for d in (symbols, java):
        os.makedirs(d, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id', '--no-version-vectors',
           '-M', MANIFEST, '-S', APP_RES, '-S', pins]
    for res in library_res:
        cmd += ['-S', res]
    cmd += ['-S', ids, '-I', FRAMEWORK, '-F', os.path.join(TARGET, 'resources.ap_'), '-J', java,
            '--output-text-symbols', symbols]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.exit('aapt failed:\n' + result.stderr[-6000:])
    table = {}
    with open(os.path.join(symbols, 'R.txt')) as f:
        for line in f:
            kind, rtype, name, value = line.rstrip('\n').split(' ', 3)
            table[(rtype, name)] = (kind, value)
    return table


def check_app_r(table):
    with open(APP_R) as f:
        text = f.read()
    used = set()
    for root, _, files in os.walk(os.path.join(ROOT, 'src', 'main', 'java')):
        for file in files:
            if file.endswith('.java') and file != 'R.java':
                with open(os.path.join(root, file), encoding='utf-8') as f:
                    used.update(re.findall(r'(?<![\w.])R\.([a-z]+)\.([A-Za-z0-9_]+)', f.read()))
    problems, absent = [], 0
    for rtype, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', text, re.S):
        if rtype == 'styleable':
            continue
        for name, value in re.findall(r'public static int (\w+) = (\d+);', body):
            entry = table.get((rtype, name))
            if entry is None:
                if (rtype, name) in used:
                    problems.append('R.%s.%s is used by the code but not in the resources' % (rtype, name))
                absent += 1
            elif int(entry[1], 16) != int(value):
                problems.append('R.%s.%s is %s in R.java but %s in the resources' % (rtype, name, value, entry[1]))
    if problems:
        sys.exit('The committed R.java disagrees with the compiled resources:\n' + '\n'.join(problems))
    print('R.java agrees with the compiled resources (%d of its names are unused and not shipped)' % absent)


def write_library_r(aars, table):
    out = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(out, ignore_errors=True)
    for folder in aars.values():
        rtxt = os.path.join(folder, 'R.txt')
        with open(os.path.join(folder, 'AndroidManifest.xml'), encoding='utf-8') as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        if not os.path.isfile(rtxt) or os.path.getsize(rtxt) == 0 or package == APP_PACKAGE:
            continue
        classes = {}
        with open(rtxt) as f:
            for line in f:
                kind, rtype, name = line.split(' ', 3)[:3]
                entry = table.get((rtype, name))
                if entry is None and rtype == 'styleable' and '_android_' in name:
                    # android:lStar (API 31) was dropped from its styleable: point it at lStar.
                    entry = table.get((rtype, name.replace('_android_', '_')))
                if entry is None:
                    continue
                classes.setdefault(rtype, []).append('        public static %s %s = %s;\n' % (kind, name, entry[1]))
        path = os.path.join(out, *package.split('.'))
        os.makedirs(path, exist_ok=True)
        with open(os.path.join(path, 'R.java'), 'w') as f:
            f.write('package %s;\n\npublic final class R {\n' % package)
            for rtype in sorted(classes):
                f.write('    public static final class %s {\n%s    }\n' % (rtype, ''.join(classes[rtype])))
            f.write('}\n')


def write_test_config():
    folder = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'test_config.properties'), 'w') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        f.write('android_merged_manifest=%s\n' % MANIFEST)
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


def make_stand_in_keys():
    folder = os.path.join(TARGET, 'stand-in')
    server, cert, trust = (os.path.join(folder, n) for n in ('server.p12', 'server.crt', 'trust.p12'))
    if os.path.isfile(trust):
        return
    os.makedirs(folder, exist_ok=True)
    common = ['-storetype', 'PKCS12', '-storepass', STORE_PASSWORD, '-noprompt']
    subprocess.run(['keytool', '-genkeypair', '-alias', 'vendor-api', '-keyalg', 'RSA', '-keysize', '2048',
                    '-validity', '3650', '-dname', 'CN=vendor-api.example', '-ext', 'SAN=dns:vendor-api.example',
                    '-keystore', server] + common, check=True, capture_output=True)
    subprocess.run(['keytool', '-exportcert', '-alias', 'vendor-api', '-keystore', server, '-file', cert]
                   + common, check=True, capture_output=True)
    subprocess.run(['keytool', '-importcert', '-alias', 'vendor-api', '-file', cert, '-keystore', trust]
                   + common, check=True, capture_output=True)


def main():
    aars = unpack_aars()
    library_res, ids, types = copy_library_res(aars)
    pins, ids_dir = write_overlays(ids, types)
    table = run_aapt(library_res, pins, ids_dir)
    check_app_r(table)
    write_library_r(aars, table)
    write_test_config()
    make_stand_in_keys()


if __name__ == '__main__':
    main()
