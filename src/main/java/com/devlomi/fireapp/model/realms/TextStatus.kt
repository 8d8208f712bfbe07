/*
 * The text, background color and font of a type 3 status; any of them may be null.
 */
package com.devlomi.fireapp.model.realms

class TextStatus(var text: String? = null, var backgroundColor: String? = null, var fontName: String? = null)
