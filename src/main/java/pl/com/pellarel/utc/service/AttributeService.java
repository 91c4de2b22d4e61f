/*
 * Exposes the attribute list from the DAO and builds the question texts for each attribute from
 * Android string resources whose names are composed from the attribute code. getQuestionMap relies
 * on the three resource-name helpers at the end, so changing their patterns also changes which
 * strings are looked up.
 */
package pl.com.pellarel.utc.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.com.pellarel.utc.bean.Attribute;
import pl.com.pellarel.utc.bean.Question;
import pl.com.pellarel.utc.dao.AttributeDao;
import pl.com.pellarel.utc.utils.ActivityUtils;

public class AttributeService {

	private AttributeDao attributeDao;

	public void setAttribueDao(AttributeDao attributeDao) {
		this.attributeDao = attributeDao;
	}

	public Attribute getAttributeByCode(String code) {
		return attributeDao.findByKey(code);
	}

	/**
	 * Returns only the codes, in the order the DAO lists the attributes.
	 */
	public List<String> getAttributeList() {
		List<String> res = new ArrayList<String>();
		for (Attribute a : attributeDao.getList()) {
			res.add(a.code);
		}
		return res;
	}
	
	public List<Attribute> getList() {
		return attributeDao.getList(); 
	}

	/**
	 * Keys are the attribute codes plus the fixed key special_question. For code x, the text comes
	 * from question_x_2 when optionCount is 2 and from question_x otherwise, and the unit always
	 * comes from att_unit_x.
	 */
	public Map<String, Question> getQuestionMap(ActivityUtils activityUtils, int optionCount) {
		Map<String, Question> questionMap = new HashMap<String, Question>();
		for (Attribute attribute : getList()) {
			String code = attribute.code;

			Question question = new Question();
			if (optionCount != 2) {
				String attributeQuestionResourceId = getQuestionResourceId(code);
				question.text = activityUtils.getStringResourceByName(attributeQuestionResourceId);
			} else {
				String attributeQuestionResourceId = getQuestion2ResourceId(code);
				question.text = activityUtils.getStringResourceByName(attributeQuestionResourceId);
			}
			question.unit = activityUtils.getStringResourceByName(getUnitResourceId(code));
			question.attributeType = attribute.attributeType;
			questionMap.put(code, question);
		}
		// The special entry gets only a text; its unit and attributeType are not set here.
		Question specialQuestion = new Question();
		specialQuestion.text = activityUtils.getStringResourceByName("special_question");
		questionMap.put("special_question", specialQuestion);
		return questionMap;
	}

	public String getUnitResourceId(String code) {
		return "att_unit_" + code;
	}
	
	public String getQuestion2ResourceId(String code) {
		return "question_" + code + "_2";
	}
	
	public String getQuestionResourceId(String code) {
		return "question_" + code;
	}
}
