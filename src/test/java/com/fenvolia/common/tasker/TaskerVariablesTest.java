package com.fenvolia.common.tasker;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskerVariablesTest {
    public static class Vars {
        @TaskerVariable(Label = "B Name")
        public String getFullName() {
            return "Ann";
        }

        @TaskerVariable(Label = "A Numbers", Name = "nums", Multiple = true)
        public String[] getNumbers() {
            return new String[]{"1", null, "3"};
        }

        @TaskerVariable(Label = "C Unset")
        public String getUnset() {
            return null;
        }

        @TaskerVariable(Label = "D Old", MaxApi = 19)
        public String getOld() {
            return "x";
        }

        @TaskerVariable(Label = "E Total")
        public Integer getTotal() {
            return 2;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void localVarsUseDerivedNamesArrayElementsAndTheRunningApiLevel() {
        HashMap<String, String> expected = new HashMap<>();
        expected.put("acfullname", "Ann");
        expected.put("acnums1", "1");
        expected.put("acnums3", "3");
        expected.put("actotal", "2");
        assertEquals(expected, IntentTaskerPlugin.getLocalVarAndValues(context, "ac", new Vars()));
    }

    @Test
    public void variableListsAreSortedByLabelWithArraysMarked() {
        assertEquals(Arrays.asList("acnums()", "acfullname()", "acunset()", "actotal()"),
                names(BroadcastReceiverQuery.getTaskerVariableClassesFromClass(context, "ac", Vars.class, true)));
        assertEquals(Arrays.asList("acnums()", "acfullname", "acunset", "actotal"),
                names(BroadcastReceiverQuery.getTaskerVariableClassesFromClass(context, "ac", Vars.class, false)));

        ArrayList<TaskerVariableClass> all = BroadcastReceiverQuery.getVars(context, "x", Vars.class, new ArrayList<>(Arrays.asList("fullname")), false, "My ");
        assertEquals(Arrays.asList("xnums()", "xunset", "xold", "xtotal"), names(all));
        assertEquals("My D Old", all.get(2).getLabel());
    }

    private static List<String> names(List<TaskerVariableClass> variables) {
        ArrayList<String> names = new ArrayList<>();
        for (TaskerVariableClass variable : variables) names.add(variable.getName());
        return names;
    }
}
