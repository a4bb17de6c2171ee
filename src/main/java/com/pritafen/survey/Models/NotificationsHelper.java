/*
 * Groups string constants for notification types and actions. The two sets hold the same five
 * values, so a type string matches its action string.
 */
package com.pritafen.survey.Models;

public class NotificationsHelper {
    public static String typeNotification = "notification",
            typeAlarm = "alarm",
            typeSurvey = "survey",
            typeTour = "tour",
            typeTodoList = "to_do_list";



    /**
     * These are not final, so any code can reassign them at runtime.
     */
    public static String actionSurvey = "survey",
            actionTour = "tour",
            actionTodolist = "to_do_list",
            actionNotification = "notification"
            , actionAlarm = "alarm"
            ;

}
