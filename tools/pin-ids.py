# Pins in res/values the view ids that the code, layouts and tests read to their app.ui.ids.ViewIds values.
# Run from the project root after adding a layout or a lookup: python3 tools/pin-ids.py
import re,os
base='src/main/java'
src=open(base+'/app/ui/ids/ViewIds.java').read()
vals={}
for m in re.finditer(r'\b(\w+)\s*=\s*(0x7f09[0-9a-fA-F]{4})\s*;',src): vals[m.group(1)]=m.group(2)
used=set()
for b in [base,'src/main/res','src/test/java']:
 for root,_,fs in os.walk(b):
  for f in fs:
    if f=='ViewIds.java' or f in('public.xml','ids.xml'): continue
    t=open(os.path.join(root,f)).read()
    used|=set(re.findall(r'(?:ViewIds|R\.id)\.(\w+)',t))|set(re.findall(r'@\+?id/(\w+)',t))
names=sorted(used&set(vals), key=lambda n: vals[n])
with open('src/main/res/values/public.xml','w') as o:
  o.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- The view ids the code reads keep the values app.ui.ids.ViewIds gives them. -->\n<resources>\n')
  for n in names: o.write(f'    <public type="id" name="{n}" id="{vals[n]}"/>\n')
  o.write('</resources>\n')
with open('src/main/res/values/ids.xml','w') as o:
  o.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
  for n in names: o.write(f'    <item type="id" name="{n}"/>\n')
  o.write('</resources>\n')
print(len(names))
