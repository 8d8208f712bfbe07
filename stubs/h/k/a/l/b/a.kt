package h.k.a.l.b

/** Stand-in for the gallery picker library's image loader; Android's own picker shows its own thumbnails. */
class a
