/*
 * One invited user: ids, avatar, name, review statuses, time added, and amount kept as text.
 */
package com.garmevan.hsluser.bean

data class GoldIncomeInviteUsersRow(
    val avatarImageUrl: String,
    val id: Int,
    val inviteUserId: Any,
    val offset: Int,
    val page: Int,
    val realNameStatus: Int,
    val rows: Int,
    val status: Int,
    val userId: Int,
    val userName: String,
    val workCardStatus: Int,
    val addTime: Long,
    val amount: String
)
