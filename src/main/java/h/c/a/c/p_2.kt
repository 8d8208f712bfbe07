package h.c.a.c

/** The host of the seen-by list. */
interface p_2
