/*
 * A font lookup result: a status code and the file name it refers to.
 */
package app.fontinfo

class FontInfo(val resultCode: Int, val fileName: String)
