/*
 * One page of invited users, with paging position and total counts.
 */
package com.garmevan.hsluser.bean

data class GoldIncomeInviteUsersData(
    val page: Int,
    val rows: List<GoldIncomeInviteUsersRow>,
    val size: Int,
    val total: Int,
    val totalPage: Int
)
