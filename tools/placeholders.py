#!/usr/bin/env python3
# Placeholder drawables the code names: one solid shape each, theme rows coloured from ConstApp,
# button faces carry their word in a 3x5 pixel font. Run from the repo root.
import struct, zlib

D = 'src/main/res/drawable/'
BUY = '7F4F21 8CBE00 F9B732 C30D23 1D78B5 FF8888 6b5082'.split()	# ConstApp.BUYMAINBACKCOLOR
DLG = 'D8B7A3 BAD7C5 DCEAA8 F5C7C7 B2D2E0 F5C7C7 D4C4D8'.split()	# ConstApp.DIALOGBACKCOLOR
MARK = 'B55900 8CBE00 F9B732 CE0000 00317B B5596B 6B4D73'.split()	# ConstApp.MARKBACKCOLOR
# one octal digit per glyph row, top to bottom
FONT = dict((s[0], s[1:]) for s in ('A25755 B65656 C34443 D65556 E74647 G34553 H55755 I72227 K55655 L44447 '
	'M57755 N65555 O25552 P65644 R65655 S34216 T72222 U55557 V55552 W55775 X55255 Y55222 075557 126227 '
	'261247 361216 455711 574616 634757 771222 875757 975716 <12421 >42124 +02720 -00700').split())
CLEAR = (0, 0, 0, 0)

def rgb(h): return tuple(int(h[i:i + 2], 16) for i in (0, 2, 4)) + (255,)
def lum(c): return .299 * c[0] + .587 * c[1] + .114 * c[2]
def scale(c, k): return tuple(min(255, int(v * k)) for v in c[:3]) + (255,)
def ink(c): return (51, 51, 51, 255) if lum(c) > 140 else (255, 255, 255, 255)

RECT = lambda u, v: True
DISC = lambda u, v: u * u + v * v <= 1
RING = lambda u, v: .45 <= u * u + v * v <= 1
UP = lambda u, v: abs(v) <= .8 and abs(u) <= (v + .8) / 1.6
DOWN = lambda u, v: UP(u, -v)
UP2 = lambda u, v: UP(u, 2 * v + (1 if v < 0 else -1))
DOWN2 = lambda u, v: UP2(u, -v)
BAR = lambda u, v: abs(v) <= .25 and abs(u) <= .8

def png(name, w, h, col, shape=RECT, word=''):
	edge = scale(col, .7)
	px = [[(edge if shape is RECT and (x in (0, w - 1) or y in (0, h - 1)) else col)
		if shape((2 * x + 1) / w - 1, (2 * y + 1) / h - 1) else CLEAR for x in range(w)] for y in range(h)]
	n = len(word) * 4 - 1
	m = 4 if shape is RECT else w // 3	# keep words inside round shapes
	s = max(1, min(4, (w - m) // max(n, 1), (h - m) // 5))
	x0, y0 = (w - n * s) // 2, (h - 5 * s) // 2
	for i, ch in enumerate(word):
		for r, d in enumerate(FONT[ch]):
			for c in range(3):
				if int(d) >> (2 - c) & 1:
					for k in range(s * s):
						px[y0 + r * s + k // s][x0 + (4 * i + c) * s + k % s] = ink(col)
	raw = b''.join(b'\0' + bytes(v for p in row for v in p) for row in px)
	chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
	with open(D + name + '.png', 'wb') as f:
		f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
			+ chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

for t in range(7):
	N, b, light = t + 1, rgb(BUY[t]), rgb(DLG[t])
	words = {'zztoday%d': 'TODAY', 'zzidiet_today%d': 'TODAY', 'zzleft%d': '<', 'zzright%d': '>',
		'zzgraph%d': 'GRAPH', 'zzlist%d': 'LIST', 'zzcamera%d': 'CAMERA', 'zzhelp%d': 'HELP',
		'zzmenubtn%d': 'MENU', 'zzadd%d': 'ADD', 'zzalbum%d': 'ALBUM', 'zzcamera%dd': 'PHOTO',
		'zzdelete%d': 'CLEAR', 'zzrotate_left%d': '<ROT', 'zzrotate_right%d': 'ROT>', 'zztrimming%d': 'TRIM',
		'zzgraph_left%d': '<', 'zzgraph_right%d': '>', 'zzexpand%d': 'EXPAND', 'zzshrink%d': 'SHRINK',
		'zzswitch%d': 'SWITCH'}
	words.update(('zzgraph%d_%%d' % m, '%dM' % m) for m in (1, 3, 6, 12, 18, 24, 36, 60))
	for k, w in words.items():
		png(k % N, 56, 40, b, RECT, w)
	png('zzmark%d' % N, 48, 32, b, RECT, 'ICON')
	png('zzweekly%d' % N, 48, 32, b, RECT, 'WEEK')
	png('zzplus%d' % N, 32, 32, b, DISC, '+')
	png('zzminus%d' % N, 32, 32, b, DISC, '-')
	png('zzbutton_haikei%d' % N, 64, 32, scale(b, min(1, 100 / lum(b))))	# white text goes on it
	png('zzbutton_haikei%dd' % N, 64, 32, light)
	png('zzradiobtn%d_on' % N, 32, 32, b, DISC)
	png('zzradiobtn%d_off' % N, 32, 32, b, RING)
	png('zzdot_pattern%d' % N, 12, 12, rgb(MARK[t]), DISC)
	with open(D + 'zzradiobtn%d.xml' % N, 'w') as f:
		f.write('<selector xmlns:android="http://schemas.android.com/apk/res/android">\n'
			'\t<item android:state_checked="true" android:drawable="@drawable/zzradiobtn%d_on"/>\n'
			'\t<item android:drawable="@drawable/zzradiobtn%d_off"/>\n</selector>\n' % (N, N))

for i, c in enumerate('5DADE2 58D68D F4D03F F39C12 E74C3C 922B21'.split()):
	png('bmi%d' % (i + 1), 48, 48, rgb(c), DISC, str(i + 1))
for p in ('zz', ''):
	for n, c, f in (('up', 'E60012', UP), ('up2', '8B0000', UP2), ('down', '0068B7', DOWN),
			('down2', '00306B', DOWN2), ('nochange' if p else 'nochage', '888888', BAR)):
		png(p + n, 24, 24, rgb(c), f)
for n, w in (('0', 'ALL'), ('1', '1M'), ('3', '3M'), ('6', '6M'), ('12', '12M')):
	png('month' + n, 56, 40, rgb('607D8B'), RECT, w)
png('camera', 64, 48, rgb('C30D23'), RECT, 'CAMERA')
png('edit', 32, 24, rgb('607D8B'), RECT, 'EDIT')
for n, w, c in (('kihonsetteibutton', 'BASE', '3CB371'), ('setting', 'SET', '607D8B'),
		('password', 'PASS', 'B35900'), ('backup', 'DATA', '1D78B5'), ('recovery', 'UNDO', 'C30D23')):
	png('zz' + n, 48, 48, rgb(c), DISC, w)
for n, w in (('all', 'ALL'), ('recent', 'RECENT')):	# DialogMark's "all" and "recent" group icons
	png('zzcate_' + n, 80, 80, rgb('607D8B'), RECT, w)
