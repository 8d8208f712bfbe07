package com.zhihu.matisse.engine.impl

/** Stand-in for the gallery picker library's image loader; Android's own picker shows its own thumbnails. */
class GlideEngine
