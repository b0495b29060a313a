/*
 * Part of the stand-in backend (see standin.StandInServer): points goods ("score_goods"), for
 * both points goods screens; their groups and pictures are served by GoodsApi.
 */
package standin.api;

import com.solsalin.shanwo_shangjia.R;

import standin.Db;
import standin.StandInServer;

public class ScoreGoodsApi implements StandInServer.Module {

    @Override
    public void register(final StandInServer server) {
        final Db db = server.db;
        // The points goods list asks its tab counts under the service goods' count path.
        server.on(R.string.service_goods_count, r -> GoodsApi.counts(db, "score_goods", r));
        server.on(R.string.score_goods_list, r -> GoodsApi.list(db, "score_goods", r));
        server.on(R.string.get_score_goods_info, r -> GoodsApi.detail(db, GoodsApi.mine(db, "score_goods", r)));
        server.on(R.string.add_score_goods, r -> GoodsApi.save(server, "score_goods", "score", null, r));
        server.on(R.string.edit_goods_info, r -> GoodsApi.save(server, "score_goods", "score",
                GoodsApi.mine(db, "score_goods", r), r));
        server.on(R.string.score_goods_up, r -> GoodsApi.sale(db, "score_goods", r, true));
        server.on(R.string.score_goods_down, r -> GoodsApi.sale(db, "score_goods", r, false));
        server.on(R.string.score_goods_del, r -> GoodsApi.remove(db, "score_goods", r));
        server.on(R.string.score_goods_share, r -> GoodsApi.share(server, GoodsApi.mine(db, "score_goods", r),
                "Shop/PointView"));
        server.on("page:mobile/Shop/PointView", r -> GoodsApi.page(db.find("score_goods", r.query("id")), "积分", "score"));
    }
}
