package com.obnonix.client.bean;

/**
 * One weekday's open hours; DaySchedulePanel keeps a list of them.
 */
public class WeekTime {
}
