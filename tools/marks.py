#!/usr/bin/env python3
# Placeholder mark icons for SelectMarkAdapter: res/drawable/mark_<group><n>.png (groups a..x, 2 each),
# 32x32 solid shapes, colour by group, shape by number. Run from the repo root.
import colorsys, struct, zlib

S = 32
def png(path, px):
	raw = b''.join(b'\0' + bytes(c for p in px[y * S:(y + 1) * S] for c in p) for y in range(S))
	chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
	with open(path, 'wb') as f:
		f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', S, S, 8, 6, 0, 0, 0))
			+ chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))

shapes = [lambda x, y: x * x + y * y <= 1,		# circle
	lambda x, y: abs(x) + abs(y) <= 1,		# diamond
	lambda x, y: abs(x) <= .8 and abs(y) <= .8,	# square
	lambda x, y: y <= .8 and abs(x) <= (y + 1) / 2]	# triangle
for g in range(24):
	r, gr, b = (int(v * 255) for v in colorsys.hsv_to_rgb(g / 24, .8, .9))
	for n in range(2):
		f = shapes[(g * 2 + n) % 4]
		px = [(r, gr, b, 255) if f((x + .5) / S * 2 - 1, (y + .5) / S * 2 - 1) else (0, 0, 0, 0)
			for y in range(S) for x in range(S)]
		png('src/main/res/drawable/mark_%s%d.png' % (chr(97 + g), n + 1), px)
