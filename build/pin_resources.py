#!/usr/bin/env python3
"""Pins each shipped resource to the id that the committed R.java gives it.

usage: pin_resources.py PROJECT_DIR OUT_DIR
Writes OUT_DIR/values/public.xml (one <public> per resource that src/main/res holds and R.java names)
and OUT_DIR/values/ids.xml (every R.id name, so that aapt defines each pinned id)."""
import os, re, sys
import xml.etree.ElementTree as ET

project, out = sys.argv[1], sys.argv[2]
res = os.path.join(project, 'src/main/res')
r_java = open(os.path.join(project, 'src/main/java/com/telsavex/R.java'), encoding='utf-8').read()

ids = {}
for block in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', r_java, re.S):
    kind = block.group(1)
    if kind == 'styleable':
        continue
    for name, value in re.findall(r'public static final int (\w+) = (\d+);', block.group(2)):
        ids[(kind, name)] = int(value)

shipped = set()
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
              'item': None, 'declare-styleable': None, 'array': 'array', 'string-array': 'array',
              'integer-array': 'array', 'bool': 'bool', 'integer': 'integer', 'drawable': 'drawable'}
for folder in sorted(os.listdir(res)) if os.path.isdir(res) else []:
    kind = folder.split('-')[0]
    path = os.path.join(res, folder)
    if kind != 'values':
        for f in os.listdir(path):
            shipped.add((kind, f.split('.')[0]))
        continue
    for f in os.listdir(path):
        if not f.endswith('.xml'):
            continue
        for el in ET.parse(os.path.join(path, f)).getroot():
            name = el.get('name')
            if not name:
                continue
            if el.tag == 'declare-styleable':
                for attr in el.findall('attr'):
                    shipped.add(('attr', attr.get('name')))
                continue
            kind = el.get('type') if el.tag == 'item' else VALUE_TAGS.get(el.tag, el.tag)
            if kind:
                shipped.add((kind, name.replace('.', '_')))

os.makedirs(os.path.join(out, 'values'), exist_ok=True)
with open(os.path.join(out, 'values', 'ids.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (kind, name) in sorted(ids):
        if kind == 'id':
            f.write('    <item type="id" name="%s"/>\n' % name)
    f.write('</resources>\n')
with open(os.path.join(out, 'values', 'public.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (kind, name), value in sorted(ids.items(), key=lambda kv: kv[1]):
        if kind == 'id' or (kind, name) in shipped:
            f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, value))
    f.write('</resources>\n')
