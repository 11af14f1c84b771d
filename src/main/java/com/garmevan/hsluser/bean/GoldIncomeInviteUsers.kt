/*
 * Response wrapper for the invite user list: status code, message, paged data.
 */
package com.garmevan.hsluser.bean

data class GoldIncomeInviteUsers(
    val code: Int,
    val `data`: GoldIncomeInviteUsersData,
    val message: String
)
