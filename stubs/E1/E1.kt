// Stand-in for WorkManager's obfuscated success result (E1.u).
package E1

class u_2
