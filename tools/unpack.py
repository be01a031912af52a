#!/usr/bin/env python3
# Usage: unpack.py AARS CLASSES [RES]. Puts each AAR's classes.jar and libs/*.jar into CLASSES, its res/,
# R.txt and manifest into RES/<name>/. Old support-library names (vlayout) are renamed to androidx ones.
import glob, os, re, shutil, struct, sys, zipfile

aars, classes, res = (sys.argv[1:] + [None])[:3]
MAP = [(a.encode(), b.encode()) for a, b in [
    ('android/support/v7/widget/', 'androidx/recyclerview/widget/'),
    ('android/support/v4/util/', 'androidx/collection/'),
    ('android/support/v4/view/ViewCompat', 'androidx/core/view/ViewCompat'),
    ('android/support/v4/view/ViewPager', 'androidx/viewpager/widget/ViewPager'),
    ('android/support/v4/view/PagerAdapter', 'androidx/viewpager/widget/PagerAdapter'),
    ('android/support/annotation/', 'androidx/annotation/')]]
SIZE = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def jetify(data, name):  # rewrites the Utf8 entries of the constant pool
    count, i, k, out = struct.unpack('>H', data[8:10])[0], 10, 1, [data[:10]]
    while k < count:
        tag = data[i]
        if tag == 1:
            n = struct.unpack('>H', data[i + 1:i + 3])[0]
            s = data[i + 3:i + 3 + n]
            for a, b in MAP:
                s = s.replace(a, b)
            if b'android/support/' in s:
                print('unpack: unmapped', s.decode(errors='replace'), 'in', name)
            out.append(b'\1' + struct.pack('>H', len(s)) + s)
            i += 3 + n
        else:
            out.append(data[i:i + 1 + SIZE[tag]])
            i += 1 + SIZE[tag]
        k += 2 if tag in (5, 6) else 1
    return b''.join(out) + data[i:]


def unjar(jar, fix):
    with zipfile.ZipFile(jar) as z:
        for e in z.infolist():
            if e.is_dir() or e.filename.endswith('MANIFEST.MF'):
                continue
            data, path = z.read(e), os.path.join(classes, e.filename)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            if fix and e.filename.endswith('.class') and b'android/support/' in data:
                data = jetify(data, e.filename)
            if e.filename.startswith('META-INF/services/') and os.path.exists(path):
                old = open(path, 'rb').read().splitlines()
                data = b'\n'.join(old + [l for l in data.splitlines() if l not in old]) + b'\n'
            with open(path, 'wb') as f:
                f.write(data)


stamp = os.path.join(classes, '.unpacked')
names = sorted(f for f in os.listdir(aars) if f.endswith('.aar'))
if os.path.exists(stamp) and open(stamp).read() == '\n'.join(names) and all(
        os.path.getmtime(os.path.join(aars, f)) <= os.path.getmtime(stamp) for f in names):
    sys.exit(0)
tmp = classes + '-tmp'
for d in filter(None, (classes, tmp, res)):
    shutil.rmtree(d, ignore_errors=True)
for f in names:
    zipfile.ZipFile(os.path.join(aars, f)).extractall(os.path.join(tmp, f))
    a = os.path.join(tmp, f)
    for jar in glob.glob(os.path.join(a, 'classes.jar')) + sorted(glob.glob(os.path.join(a, 'libs', '*.jar'))):
        unjar(jar, not f.startswith('androidx.'))
    if res:
        dst = os.path.join(res, f[:-4])
        os.makedirs(dst)
        for part in ('res', 'R.txt', 'AndroidManifest.xml'):
            if os.path.exists(os.path.join(a, part)):
                shutil.move(os.path.join(a, part), dst)
        for d, _, files in os.walk(os.path.join(dst, 'res')):
            for x in files:
                if os.path.basename(d).startswith('values'):  # aapt 1 cannot read <id name=".."/>
                    p = os.path.join(d, x)
                    t = open(p, encoding='utf-8').read()
                    u = re.sub(r'<id\s+name="([^"]*)"\s*(/>|>\s*</id>)', r'<item type="id" name="\1"/>', t)
                    if u != t:
                        open(p, 'w', encoding='utf-8').write(u)
shutil.rmtree(tmp)
os.makedirs(classes, exist_ok=True)
with open(stamp, 'w') as s:
    s.write('\n'.join(names))
