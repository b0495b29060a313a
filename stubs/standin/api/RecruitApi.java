/*
 * Part of the stand-in backend (see standin.StandInServer): the company profile, positions and resumes.
 * The choices (industry, scale, type, education...) are the seed's "job_options"; a position keeps
 * their ids, the company profile keeps the names the app sends.
 */
package standin.api;

import com.solsalin.shanwo_shangjia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.Db;
import standin.Request;
import standin.StandInServer;
import standin.StandInServer.Fail;

public class RecruitApi implements StandInServer.Module {

    /** The position's choice fields (option lists of job_options) and the message for a missing one. */
    private static final String[][] CHOICES = {
            {"type", "请选择职位类型"}, {"xltop", "请选择学历要求"}, {"workyears", "请选择工作经验"}, {"sex", "请选择性别要求"}};

    @Override
    public void register(final StandInServer server) {
        final Db db = server.db;
        server.on(R.string.job_index_info, r -> company(server, r));
        server.on(R.string.job_company_info, r -> {
            JSONObject company = company(server, r);
            if (!"2".equals(r.str("scene_id"))) {
                JSONArray industries = new JSONArray();
                for (JSONObject option : options(db, "industry")) {
                    industries.put(new JSONObject(option.toString())
                            .put("isselected", option.optString("name").equals(company.optString("industry")) ? "1" : "0"));
                }
                return company.put("industryData", industries)
                        .put("scaleData", choices(db, "scale", optionId(db, "scale", company.optString("scale"))))
                        .put("propertyData", choices(db, "property", optionId(db, "property", company.optString("property"))));
            }
            JSONObject saved = own(db, "job_companies", r.shop().optString("id"));
            if (saved == null) {
                saved = db.add("job_companies", new JSONObject().put("shop_id", r.shop().optString("id")));
            }
            saved.put("name", r.need("name", "请填写公司名称"));
            for (String[] field : new String[][]{{"industry", "请选择所属行业"}, {"property", "请选择公司性质"}, {"scale", "请选择公司规模"}}) {
                if (optionId(db, field[0], r.str(field[0])) == null) {
                    throw new Fail(field[1]);
                }
                saved.put(field[0], r.str(field[0]));
            }
            saved.put("address", r.need("address", "请填写公司地址")).put("description", r.need("description", "请填写公司简介"));
            List<String> urls = new ArrayList<>();
            for (String image : r.str("images").split("\\|\\|")) {
                if (!image.trim().isEmpty() && !"null".equals(image)) {
                    urls.add(image);
                }
            }
            JSONArray images = NeedApi.pictures(db, saved.optJSONArray("images"), urls);
            if (images.length() == 0) {
                throw new Fail("请至少上传一张公司图片");
            }
            saved.put("images", images);
            return null;
        });
        server.on(R.string.job_info_get, r -> {
            JSONObject job = "2".equals(r.str("scene_id")) ? position(server, r.own("jobs", r.str("id"), "职位不存在")) : new JSONObject();
            for (String[] choice : CHOICES) {
                job.put(choice[0] + "Data", choices(db, choice[0], job.optString(choice[0] + "_id")));
            }
            JSONArray welfare = new JSONArray();
            for (JSONObject option : options(db, "welfare")) {
                String chosen = "0";
                for (int i = 0; job.has("welfare_ids") && i < job.getJSONArray("welfare_ids").length(); i++) {
                    chosen = option.optString("id").equals(job.getJSONArray("welfare_ids").optString(i)) ? "1" : chosen;
                }
                welfare.put(new JSONObject(option.toString()).put("isselected", chosen));
            }
            return job.put("welfareData", welfare);
        });
        server.on(R.string.job_info_add, r -> db.add("jobs", fillJob(db, r, new JSONObject().put("shop_id", r.shop().optString("id"))
                .put("views", "0").put("issale", "1").put("isverify", "0").put("addtime", Db.now()).put("refreshtime", Db.now()))));
        server.on(R.string.job_info_edit, r -> fillJob(db, r, r.own("jobs", r.str("id"), "职位不存在")));
        server.on(R.string.job_info_list, r -> {
            List<JSONObject> jobs = db.where("jobs", "shop_id", r.shop().optString("id"));
            Collections.reverse(jobs);
            Collections.sort(jobs, (a, b) -> b.optString("refreshtime").compareTo(a.optString("refreshtime")));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject job : jobs) {
                items.add(position(server, job));
            }
            return new JSONObject().put("data", Db.page(items, r.page()));
        });
        server.on(R.string.job_info_update, r -> r.own("jobs", r.str("id"), "职位不存在").put("refreshtime", Db.now()));
        server.on(R.string.job_info_sale, r -> r.own("jobs", r.str("id"), "职位不存在").put("issale", "1".equals(r.str("type")) ? "1" : "0"));
        server.on(R.string.job_info_del, r -> {
            db.remove("jobs", r.own("jobs", r.str("id"), "职位不存在").optString("id"));
            return null;
        });
        server.on(R.string.resume_list_all, r -> {
            List<JSONObject> resumes = db.all("resumes");
            Collections.reverse(resumes);
            return new JSONObject().put("data", Db.page(resumes, r.page()));
        });
        server.on(R.string.resume_detail, r -> {
            JSONObject resume = db.require("resumes", r.str("id"), "简历不存在");
            return resume.put("views", String.valueOf(resume.optInt("views") + 1));
        });
    }

    /** The store's company profile, its pictures as full addresses ({} fields empty when there is none). */
    private static JSONObject company(StandInServer server, Request r) throws Exception {
        JSONObject saved = own(server.db, "job_companies", r.shop().optString("id"));
        JSONObject company = new JSONObject(saved == null ? "{}" : saved.toString());
        JSONArray images = new JSONArray();
        for (int i = 0; saved != null && i < saved.optJSONArray("images").length(); i++) {
            JSONObject image = saved.optJSONArray("images").getJSONObject(i);
            images.put(new JSONObject(image.toString()).put("image", address(server, image.optString("image"))));
        }
        for (String field : new String[]{"name", "industry", "property", "scale", "address", "description"}) {
            company.put(field, company.optString(field));
        }
        return company.put("images", images);
    }

    private static JSONObject own(Db db, String collection, String shopId) {
        List<JSONObject> found = db.where(collection, "shop_id", shopId);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Checks the position form and writes it into the job; the salaries come as the picker's labels (面议, 5k). */
    private static JSONObject fillJob(Db db, Request r, JSONObject job) throws Exception {
        job.put("name", r.need("name", "请填写职位名称")).put("content", r.need("content", "请填写职位要求"));
        for (String[] choice : CHOICES) {
            if (option(db, choice[0], r.str(choice[0])) == null) {
                throw new Fail(choice[1]);
            }
            job.put(choice[0], r.str(choice[0]));
        }
        int min = salary(r.str("min_salary"));
        int max = salary(r.str("max_salary"));
        if (min > 0 && max > 0 && min > max) {
            throw new Fail("最低薪资不能高于最高薪资");
        }
        JSONArray welfare = new JSONArray();
        for (String id : r.str("welfare_ids").split("\\|\\|")) {
            if (option(db, "welfare", id) != null) {
                welfare.put(id);
            }
        }
        return job.put("min_salary", String.valueOf(min)).put("max_salary", String.valueOf(max)).put("welfare_ids", welfare);
    }

    private static int salary(String label) {
        String digits = label.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** A position as the app reads it: choice names for display, their ids, salary text, welfare names and applications. */
    private static JSONObject position(StandInServer server, JSONObject job) throws Exception {
        JSONObject out = new JSONObject(job.toString());
        for (String[] choice : CHOICES) {
            JSONObject option = option(server.db, choice[0], job.optString(choice[0]));
            out.put(choice[0] + "_id", job.optString(choice[0])).put(choice[0], option == null ? "" : option.optString("name"));
        }
        String min = "0".equals(job.optString("min_salary")) ? "面议" : job.optString("min_salary") + "k";
        String max = "0".equals(job.optString("max_salary")) ? "面议" : job.optString("max_salary") + "k";
        out.put("salary", min.equals(max) ? min : min + "-" + max);
        JSONArray names = new JSONArray();
        JSONArray ids = job.optJSONArray("welfare_ids");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject option = option(server.db, "welfare", ids.optString(i));
            names.put(option == null ? "" : option.optString("name"));
        }
        return out.put("welfares", names).put("applynumber", server.db.where("job_applies", "job_id", job.optString("id")).size());
    }

    private static List<JSONObject> options(Db db, String name) {
        List<JSONObject> options = new ArrayList<>();
        JSONArray array = db.object("job_options").optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            options.add(array.optJSONObject(i));
        }
        return options;
    }

    private static JSONObject option(Db db, String name, String id) {
        for (JSONObject option : options(db, name)) {
            if (option.optString("id").equals(id)) {
                return option;
            }
        }
        return null;
    }

    private static String optionId(Db db, String name, String text) {
        for (JSONObject option : options(db, name)) {
            if (option.optString("name").equals(text)) {
                return option.optString("id");
            }
        }
        return null;
    }

    /** The options keyed by id, {id: {id, name, isselected}}, the chosen one selected. */
    private static JSONObject choices(Db db, String name, String chosen) throws Exception {
        JSONObject choices = new JSONObject();
        for (JSONObject option : options(db, name)) {
            choices.put(option.optString("id"), new JSONObject(option.toString())
                    .put("isselected", option.optString("id").equals(chosen) ? "1" : "0"));
        }
        return choices;
    }

    private static String address(StandInServer server, String image) {
        return image.isEmpty() || image.startsWith("http") ? image : server.url() + image;
    }
}
