/*
 * Holds the access token, refresh token and token type, each defaulting to empty.
 */
package com.yz.net.bean

data class LoginBean (var access_token: String = "",var token_type: String = "",var refresh_token: String = "")
