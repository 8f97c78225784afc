/*
 * The two key algorithm names; KeyInfoSerializer accepts only "RSA" keys.
 */
package app.auth

enum class KeyAlgorithm { RSA, EC }
