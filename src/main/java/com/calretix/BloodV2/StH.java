package com.calretix.BloodV2;

import android.content.res.Resources;

/**
 * Builds the statistics page as one string. St writes it inside a double-quoted script string, so
 * it holds single quotes only and no line breaks. St fills the chart through setdivChart, addList,
 * setDate1 and setDate2; the page calls back through window.android.
 */
public class StH {

	static public String getH(){

		Resources res = St.mThis.getResources();
		// Chart types as St.getStaticsData reads them, with their labels.
		String[] types = { "bs", "bp", "bp1", "bp2", "kg", "pulse", "temperature" };
		int[] labels = { R.string.s3, R.string.s2, R.string.sBp1, R.string.sBp2, R.string.s4, R.string.sPulse, R.string.sTemperature };

		String ret = "";
		ret += "<html>";
		ret += "<head>";
		ret += "<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>";
		ret += "<meta name='viewport' content='user-scalable=yes, initial-scale=1.0, width=device-width'>";
		ret += "<title>Chart</title>";
		ret += "<style>";
		ret += CSS.getH();
		ret += "</style>";
		ret += "<script language='JavaScript'> ";
		ret += "function initJs() { chartType.value = 'bs'; }";
		ret += "function setdivChart() { chart.innerHTML = ''; }";
		// One bar: len percent of the row wide, with the value and unit below it.
		ret += "function bar(colour, len, value, unit) {";
		ret += " return '<div style=background:' + colour + ';width:' + len + '%;height:10px></div><small>' + value + ' ' + unit + '</small>';";
		ret += "}";
		ret += "function addList(date, time, colour, value, value2, len1, len2, unit) {";
		ret += " var str = '<table width=100%><tr><td width=25%><small>' + date + '<br>' + time + '</small></td><td>' + bar(colour, len1, value, unit);";
		// Only blood pressure sends a second value.
		ret += " if (value2 != '') str += bar('#33cc00', len2, value2, unit);";
		ret += " chart.innerHTML += str + '</td></tr></table>';";
		ret += "}";
		ret += "function setDate1(text) { date1.innerHTML = text; }";
		ret += "function setDate2(text) { date2.innerHTML = text; }";
		ret += "</script>";
		ret += "</head>";
		ret += "<body>";
		ret += "<table width=100%><tr>";
		ret += "<td><select id='chartType' onchange='window.android.chsel(this.value)'>";
		for (int i = 0; i < types.length; i++) {
			ret += "<option value='" + types[i] + "'>" + res.getString(labels[i]) + "</option>";
		}
		ret += "</select></td>";
		ret += "<td align=right><input type=button class=myButton value='\u2716' onclick='window.android.thisClose()'></td>";
		ret += "</tr></table>";
		ret += "<div align=center>";
		ret += "<span id='date1' class=myButton onclick='window.android.popDate1()'></span> ~ ";
		ret += "<span id='date2' class=myButton onclick='window.android.popDate2()'></span>";
		ret += "</div>";
		ret += "<div id='chart'></div>";
		ret += "</body>";
		ret += "</html>";

		return ret;
	}
}
