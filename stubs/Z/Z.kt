// Stand-in for an obfuscated provided type (Z.c) of the host app.
package Z

class c_2
