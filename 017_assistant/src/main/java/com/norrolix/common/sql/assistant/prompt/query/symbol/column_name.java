/*
 * Builds column prompts by collecting table and view descriptors from the parser value stack and
 * asking the base class for the columns of each. When the stack yields none, the nearest list
 * value on the stack is wrapped as a qualified name, so a prefix typed before a dot can still be
 * resolved.
 */
package com.norrolix.common.sql.assistant.prompt.query.symbol;

import com.norrolix.common.sql.assistant.prompt.config.InputSQL;
import com.norrolix.common.sql.assistant.prompt.config.QueryConfig;
import com.norrolix.common.sql.assistant.prompt.query.QueryYYStack;
import com.norrolix.common.sql.assistant.prompt.query.model.NparTvObj;
import com.norrolix.common.sql.assistant.prompt.result.Prompt;

import dm.dm_lst_t;
import dm.npar.npar_full_tv_name_t;
import dm.npar.npar_normal_tv_t;

import java.util.ArrayList;
import java.util.List;

public class column_name extends BaseSymbol {
  protected List<Prompt> getPromptsByParent(QueryConfig queryConfig, QueryYYStack queryYYStack,
      InputSQL inputSQL, String nonTerminalSymbol, String[] parent, String userName) {
    List<Prompt> prompts = new ArrayList<Prompt>();
    List<npar_normal_tv_t> tvList = new ArrayList<npar_normal_tv_t>();
    // Only the first getSize() slots are scanned here, while the fallback below walks the whole
    // array length.
    for (int i = 0; i < queryYYStack.getSize(); i++) {
      Object obj = queryYYStack.getValueStack()[i];
      if (obj != null) {
        addNparNormalTV(tvList, obj);
      }
    }
    // The fallback needs at least four slots. It scans from the top of the array downward and
    // takes only the first dm_lst_t it meets, which is why it breaks after one hit.
    if (tvList.size() == 0 && queryYYStack.getValueStack().length >= 4) {
      // 可能select table_name.| -> column_name -> table_name或view_name, function_name,
      // synonym_name
      Object[] objects = queryYYStack.getValueStack();
      for (int i = objects.length - 1; i >= 0; i--) {
        Object object = objects[i];
        if (object != null) {
          if (object instanceof dm_lst_t) {
            npar_full_tv_name_t npar_full_tv_name = new npar_full_tv_name_t();
            npar_full_tv_name.qualified_name = (dm_lst_t) object;
            addNparNormalTV(tvList, npar_full_tv_name);
            break;
          }
        }
      }
    }
    // Prompts are appended per descriptor in the order the descriptors were found, so an empty
    // descriptor list returns an empty result.
    for (int i = 0; i < tvList.size(); i++) {
      npar_normal_tv_t tmpTv = tvList.get(i);
      NparTvObj nparTvObj = new NparTvObj(tmpTv);
      appendList(prompts, getPrompts(queryConfig, nparTvObj, false));
    }
    return prompts;
  }

}
