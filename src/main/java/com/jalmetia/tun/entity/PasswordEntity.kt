/*
 * Declares an empty class that carries no fields, state or behavior.
 */
package com.jalmetia.tun.entity

class PasswordEntity {

}
