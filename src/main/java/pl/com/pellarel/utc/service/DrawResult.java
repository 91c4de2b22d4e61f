/*
 * Holds one drawn quiz round: question attribute, offered items, correct answers and round
 * settings.
 */
package pl.com.pellarel.utc.service;

import java.util.List;

public class DrawResult {

	public String questionCode;
	public List<String> itemCodes;
	public int optionCount;
	public int questionCount;
	public List<String> answerCodes;
	public boolean isSpecialQuestion;
	public List<String> itemNames;

}
